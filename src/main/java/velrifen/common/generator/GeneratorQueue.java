/*
 * Holds entries whose chunks are being worked and reports each finished entry to its listener.
 * activeChunks is the generation size of held entries, and done is recomputed on each tick as the
 * progress of those still running, so their difference is the in-flight work that enqueue checks
 * against its limits.
 */
package velrifen.common.generator;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Consumer;

public class GeneratorQueue {
	final int maxActive;
	final int maxActiveEntries;
	final boolean main;
	Consumer<ChunkEntry> listener;
	List<ChunkEntry> entries = new ObjectArrayList<ChunkEntry>();

	int activeChunks = 0;
	int done = 0;

	public GeneratorQueue(int maxActive, int maxActiveEntries, boolean main,
			Consumer<ChunkEntry> listener) {
		this.maxActive = maxActive;
		this.maxActiveEntries = maxActiveEntries;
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

	public boolean enqueue(ChunkEntry entry) {
		if (entry == null || entry.isValidating())
			return false;
		// The limit is checked before adding, so with a cap of 1000 and 990 chunks in flight, an
		// entry of 100 is still accepted.
		if (this.activeChunks - this.done >= maxActive
				|| this.entries.size() >= maxActiveEntries) {
			return false;
		}
		if (this.main && entry.isSkipped()) {
			this.listener.accept(entry);
			return true;
		}
		entry.startTask(main);
		this.entries.add(entry);
		this.activeChunks += entry.getGenerationSize();
		return true;
	}

	public void interrupt() {
		int m = this.entries.size();
		for (int i = 0; i < m; i++) {
			this.entries.get(i).interrupt();
		}
		this.entries.clear();
		this.done = 0;
		this.activeChunks = 0;
	}

	public void tick() {
		this.done = 0;
		ChunkEntry entry;
		int m = this.entries.size();
		for (int i = 0; i < m; i++) {
			entry = this.entries.get(i);
			int progress = entry.trackProgress();
			if (entry.isFinished() || entry.getGenerationSize() <= 0) {
				// Finished
				this.activeChunks -= entry.getGenerationSize();
				this.listener.accept(entry);
				// Stepping i and m back keeps the entry that shifted into this slot from being
				// skipped.
				this.entries.remove(i);
				i--;
				m--;
				continue;
			}
			this.done += progress;
		}
	}
}
