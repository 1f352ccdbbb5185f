package velrifen.common.generator;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Consumer;

/**
 * Tracks active entries up to a chunk limit and an entry limit, and calls the listener when each
 * entry finishes.
 */
public class GeneratorQueue {
	final int maxActive;
	final int maxActiveFiles;
	final boolean main;
	Consumer<ChunkEntry> listener;
	List<ChunkEntry> chunkFiles = new ObjectArrayList<ChunkEntry>();

	int activeChunks = 0;
	int done = 0;

	public GeneratorQueue(int maxActive, int maxActiveFiles, boolean main,
			Consumer<ChunkEntry> listener) {
		this.maxActive = maxActive;
		this.maxActiveFiles = maxActiveFiles;
		this.main = main;
		this.listener = listener;
	}

	public int getSubProgress() {
		return this.done;
	}

	public int getStoredChunks() {
		return this.activeChunks;
	}

	public int getActiveChunks() {
		return this.activeChunks - this.done;
	}

	public boolean isNotWorking() {
		return this.activeChunks == 0;
	}

	public boolean enqueue(ChunkEntry file) {
		if (file == null || file.isValidating())
			return false;
		// Compares in-flight chunks, total minus those done this tick, against maxActive, so
		// finished work already frees room.
		if (this.activeChunks - this.done >= maxActive
				|| this.chunkFiles.size() >= maxActiveFiles) {
			return false;
		}
		// Skipped entries on the main queue are passed straight to the listener without starting
		// work, so the listener may run during enqueue.
		if (this.main && file.isSkipped()) {
			this.listener.accept(file);
			return true;
		}
		file.startTask(main);
		this.chunkFiles.add(file);
		this.activeChunks += file.getGenerationSize();
		return true;
	}

	public void interrupt() {
		int m = this.chunkFiles.size();
		for (int i = 0; i < m; i++) {
			this.chunkFiles.get(i).interrupt();
		}
		this.chunkFiles.clear();
		this.done = 0;
		this.activeChunks = 0;
	}

	public void tick() {
		// done is rebuilt every tick from the still-active entries, so getSubProgress only covers
		// unfinished ones.
		this.done = 0;
		ChunkEntry file;
		int m = this.chunkFiles.size();
		for (int i = 0; i < m; i++) {
			file = this.chunkFiles.get(i);
			int progress = file.trackProgress();
			// Entries with size zero or less count as finished so they never stay in the queue.
			if (file.isFinished() || file.getGenerationSize() <= 0) {
				// Finished
				this.activeChunks -= file.getGenerationSize();
				this.listener.accept(file);
				// Removing in place needs i and m stepped back so the next entry is not skipped.
				this.chunkFiles.remove(i);
				i--;
				m--;
				continue;
			}
			this.done += progress;
		}
	}
}
