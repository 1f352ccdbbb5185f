/*
 * Collects entries whose passes are done and releases their chunks. Each call to process advances
 * only the head entry, which pushes chunk positions into a FIFO, and handleTickets later releases
 * positions from that FIFO. chunksToUnload is the generation size still queued, so isFinished
 * reports true once every entry has finished unloading or forceFinish has reset it.
 */
package velrifen.common.generator;

import it.unimi.dsi.fastutil.PriorityQueue;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.server.ServerChunkProvider;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.utils.collections.FIFOQueue;

public class ChunkUnloader {
	LongArrayFIFOQueue dataToUnload = new LongArrayFIFOQueue(50000);
	FIFOQueue<ChunkEntry> queue = new FIFOQueue<>();
	List<ChunkEntry> finishedSaved = new ObjectArrayList<>();
	int chunksToUnload = 0;
	int tempUnloaded = 0;

	public void enqueue(ChunkEntry entry) {
		queue.enqueue(entry);
		chunksToUnload += entry.getGenerationSize();
	}

	public long process(PriorityQueue<ChunkEntry> chunksToProcess) {
		if (queue.isEmpty())
			return 0L;
		long value = 0L;
		ChunkEntry entry = queue.first();
		// tempUnloaded holds the head entry's count so far, which getChunksToUnload subtracts from
		// the queued total.
		tempUnloaded = entry.trackUnloading(dataToUnload);
		if (entry.isUnloaded()) {
			tempUnloaded = 0;
			chunksToUnload -= entry.getGenerationSize();
			// Entries whose task is not finished are handed back for lighting, and their total
			// size is returned so the caller can add it to its waiting count.
			if (!entry.isTaskFinished()) {
				chunksToProcess.enqueue(entry);
				value += entry.getTotalSize();
			}
			queue.dequeue();
		}
		return value;
	}

	public void handleTickets(ChunkProcess process, boolean cleanup) {
		if (cleanup) {
			dataToUnload.clear();
			return;
		}
		// Releasing starts only beyond 40000 pending positions and stops at 40000; positions the
		// process still contains are dequeued without being released.
		int limit = 40000;
		ServerWorld world = process.getWorld();
		ServerChunkProvider provider = process.getProvider();
		while (dataToUnload.size() > limit) {
			long value = dataToUnload.dequeueLong();
			if (process.containsChunk(provider, value))
				continue;
			ChunkPos pos = new ChunkPos(value);
			world.func_205220_G_().func_223188_a(pos, true, true);
			world.func_205219_F_().func_223188_a(pos, true, true);
		}
	}

	public void forceFinish(ChunkProcess process) {
		while (!queue.isEmpty()) {
			queue.dequeue().interrupt();
		}
		this.tempUnloaded = 0;
		this.chunksToUnload = 0;
		this.handleTickets(process, true);

	}

	public boolean isFinished() {
		return chunksToUnload <= 0;
	}

	public int getChunksToUnload() {
		return this.chunksToUnload - this.tempUnloaded;
	}
}
