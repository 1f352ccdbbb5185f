package velrifen.common.generator;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.DataInputStream;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.LongPredicate;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.chunk.storage.ChunkSerializer;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.server.ChunkHolder;
import net.minecraftforge.common.MinecraftForge;

import velrifen.common.base.GenTaskStorage;
import velrifen.common.base.PregenEvent;
import velrifen.common.generator.ChunkProcess.RegionProvider;
import velrifen.common.utils.misc.ChunkWrapper;

/**
 * The work of one region file: the chunks its task selected there, taken through the main pass
 * (terrain), the sub pass (light and the rest up to a full chunk) and the release of their tickets.
 * The task's execution memory remembers chunks whose main pass (1) or whole work (2) is done, so
 * a continued task does not repeat them.
 */
public class ChunkEntry
{
	static final byte MAIN_DONE = 1;
	static final byte DONE = 2;
	/**
	 * At most 256 tickets are released per trackUnloading call: a full region of 1024 chunks needs
	 * 4 calls.
	 */
	static final int UNLOAD_STEP = 256;
	static final long[] NONE = new long[0];
	
	final ChunkProcess process;
	final ChunkPos origin;
	final BitSet selected;
	boolean throwEvents;
	/** Every chunk this entry handles, the ones the sub pass requests. */
	long[] chunks = NONE;
	/** The chunks that still need the main pass. */
	long[] mainChunks = NONE;
	int totalSize;
	
	long[] running = NONE;
	CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks;
	CompletableFuture<Void> retrogenTask;
	boolean mainPass;
	int done;
	int released;
	volatile boolean validating;
	boolean skipped;
	boolean finished;
	boolean taskFinished;
	boolean unloaded;
	boolean interrupted;
	
	public ChunkEntry(ChunkProcess process, ChunkPos origin, BitSet selected)
	{
		this.process = process;
		this.origin = origin;
		this.selected = selected;
	}
	
	/**
	 * Picks the chunks to work on. Returns true when nothing is left to do in this region.
	 */
	public boolean init(RegionProvider provider, boolean throwEvents, LongPredicate testing)
	{
		this.throwEvents = throwEvents;
		GenerationType type = process.getTaskType();
		GenTaskStorage.ExecutionMemory memory = process.getMemory();
		LongArrayList all = new LongArrayList();
		LongArrayList main = new LongArrayList();
		for(int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1))
		{
			// Bit i is column i & 31 and row i >> 5 of the 32 by 32 region; bit 33 is origin plus
			// 1 on both axes.
			int x = origin.field_77276_a + (i & 31);
			int z = origin.field_77275_b + (i >> 5);
			long pos = ChunkPos.func_77272_a(x, z);
			byte state = memory.getState(pos);
			if(state == DONE)
				continue;
			// Main pass done: the chunk only needs the sub pass, so it goes into chunks but not
			// mainChunks.
			if(state == MAIN_DONE)
			{
				all.add(pos);
				continue;
			}
			boolean present = provider.getChunk(x, z);
			// Present chunks are only worked on again when the listener asks for them, the
			// accurate types, which check them later, or the ones that work on present chunks.
			if(present && type != GenerationType.NORMAL_GEN && type != GenerationType.POST_GEN && type != GenerationType.RETROGEN && (testing == null || !testing.test(pos)))
				continue;
			// Post gen and retrogen only work on chunks that already exist.
			if(!present && (type == GenerationType.POST_GEN || type == GenerationType.RETROGEN))
				continue;
			all.add(pos);
			main.add(pos);
		}
		this.chunks = all.toLongArray();
		this.mainChunks = main.toLongArray();
		this.totalSize = this.chunks.length;
		// Skipped means only the sub pass is left for this region.
		this.skipped = this.mainChunks.length == 0 && this.totalSize > 0;
		return this.totalSize == 0;
	}
	
	/**
	 * Reads the status of the present chunks from the region file in the background and keeps only
	 * the ones the generation type still has to work on. The queues refuse the entry meanwhile.
	 */
	public void checkAccuratly(Executor executor)
	{
		// Set before the worker starts and cleared in finally, even on failure. chunks and
		// mainChunks are written before that volatile write, so a reader that sees isValidating
		// false also sees the new arrays.
		this.validating = true;
		executor.execute(() -> {
			try
			{
				GenerationType type = process.getTaskType();
				LongArrayList all = new LongArrayList();
				LongArrayList main = new LongArrayList();
				for(long pos : this.chunks)
				{
					ChunkStatus.Type status = readStatus(pos);
					boolean full = status == ChunkStatus.Type.LEVELCHUNK;
					// Retrogen works on full chunks only, the others on what is not full yet.
					if(type == GenerationType.RETROGEN ? !full : (full || (status == null && type == GenerationType.POST_GEN)))
						continue;
					all.add(pos);
					// Retrogen runs every kept chunk in the main pass; the other types keep a
					// chunk in main only if init had placed it there.
					if(type == GenerationType.RETROGEN || contains(this.mainChunks, pos))
						main.add(pos);
				}
				this.chunks = all.toLongArray();
				this.mainChunks = main.toLongArray();
				this.skipped = this.mainChunks.length == 0 && this.chunks.length > 0;
			}
			finally
			{
				this.validating = false;
			}
		});
	}
	
	static boolean contains(long[] array, long value)
	{
		for(long entry : array)
			if(entry == value)
				return true;
		return false;
	}
	
	/**
	 * The stored status of a chunk, or null when the region file does not hold it.
	 */
	ChunkStatus.Type readStatus(long pos)
	{
		ChunkPos chunk = new ChunkPos(pos);
		RegionFile file = process.getFile(chunk);
		// No file or no entry for the chunk counts as absent.
		if(file == null || !file.func_222667_d(chunk))
			return null;
		try(DataInputStream stream = file.func_222666_a(chunk))
		{
			CompoundNBT nbt = stream == null ? null : CompressedStreamTools.func_74794_a(stream);
			return nbt == null ? null : ChunkSerializer.func_222651_a(nbt);
		}
		catch(Exception e)
		{
			// A read or parse failure is treated like a missing chunk.
			return null;
		}
	}
	
	public long getTotalSize()
	{
		return this.totalSize;
	}
	
	public int getGenerationSize()
	{
		return this.running.length;
	}
	
	/**
	 * Squared chunk distance of the region's middle to the center.
	 */
	public long getDistanceToCenter(ChunkPos center)
	{
		// Offset 16 is the middle of the 32 chunk region. Origin 32,0 with center 0,0 gives 48 *
		// 48 + 16 * 16 = 2560.
		long x = this.origin.field_77276_a + 16 - center.field_77276_a;
		long z = this.origin.field_77275_b + 16 - center.field_77275_b;
		return x * x + z * z;
	}
	
	public boolean isValidating()
	{
		return this.validating;
	}
	
	@SuppressWarnings("unchecked")
	public void startTask(boolean mainPass)
	{
		GenerationType type = process.getTaskType();
		this.mainPass = mainPass;
		// The main pass runs mainChunks only; the sub pass runs every chunk, including those whose
		// main pass an earlier run finished.
		this.running = mainPass ? this.mainChunks : this.chunks;
		// One future per running chunk, at the same index.
		this.tasks = new CompletableFuture[this.running.length];
		this.retrogenTask = null;
		// Counters and flags are reset so the same entry can run its second pass.
		this.done = 0;
		this.released = 0;
		this.finished = false;
		this.unloaded = false;
		// With nothing to run, tasks stays empty, and the next trackProgress finishes the pass at
		// once, since 0 of 0 are done.
		if(this.running.length == 0)
			return;
		if(mainPass)
			type.startMainTask(this.running, this.tasks, this, process);
		else
			type.startSubTask(this.running, this.tasks, process);
	}
	
	public void setRetrogenTask(CompletableFuture<Void> task)
	{
		this.retrogenTask = task;
	}
	
	/**
	 * Counts the finished chunks of the running pass and, once all are there, finishes the pass.
	 */
	public int trackProgress()
	{
		if(this.finished || this.tasks == null)
			return this.done;
		int count = 0;
		for(CompletableFuture<?> task : this.tasks)
			if(task.isDone())
				count++;
		this.done = count;
		// The pass ends only when every chunk future and the retrogen task, if any, are done.
		if(count == this.tasks.length && (this.retrogenTask == null || this.retrogenTask.isDone()))
			this.onPassFinished();
		return this.done;
	}
	
	void onPassFinished()
	{
		GenerationType type = process.getTaskType();
		GenTaskStorage.ExecutionMemory memory = process.getMemory();
		// The last pass is the sub pass, or the main pass of a type without a sub pass.
		boolean last = !this.mainPass || !type.hasSubTask();
		for(int i = 0; i < this.running.length; i++)
		{
			// Failed chunks and loading errors are skipped and not remembered, so a continued task
			// picks them up again.
			IChunk chunk = this.tasks[i].isCompletedExceptionally() ? null : this.tasks[i].getNow(null).left().orElse(null);
			if(chunk == null)
				continue;
			if(type == GenerationType.RETROGEN && chunk instanceof Chunk)
				this.retrogen((Chunk) chunk);
			// Block post marks the terrain as decorated, so the sub pass places no features.
			if(this.mainPass && type == GenerationType.BLOCK_POST && chunk instanceof ChunkPrimer)
				((ChunkPrimer) chunk).func_201574_a(ChunkStatus.field_222613_i);
			// last decides whether the memory counts the chunk as fully done or as main pass done.
			memory.addEntry(chunk.func_76632_l(), last);
			// Events are posted once per chunk, only after its last pass.
			if(last && this.throwEvents)
				MinecraftForge.EVENT_BUS.post(new PregenEvent(process.getWorld(), chunk));
		}
		this.finished = true;
		if(last)
			this.taskFinished = true;
	}
	
	/**
	 * Runs the enabled retrogen features on a full chunk, with its loaded neighbours as the region.
	 */
	void retrogen(Chunk chunk)
	{
		ChunkPos pos = chunk.func_76632_l();
		List<IChunk> neighbours = new ObjectArrayList<>();
		// The 3 by 3 area includes the chunk itself; neighbours that are not full chunks are left
		// out.
		for(int dz = -1; dz <= 1; dz++)
		{
			for(int dx = -1; dx <= 1; dx++)
			{
				IChunk entry = process.getChunk(ChunkPos.func_77272_a(pos.field_77276_a + dx, pos.field_77275_b + dz)).getNow(null).left().orElse(null);
				if(entry instanceof Chunk)
					neighbours.add(new ChunkWrapper((Chunk) entry));
			}
		}
		RetrogenManager.INSTANCE.retrogenChunks(chunk, neighbours);
	}
	
	public boolean isFinished()
	{
		return this.finished;
	}
	
	/**
	 * True while the main pass has nothing to do and the entry only waits for its sub pass.
	 */
	public boolean isSkipped()
	{
		return this.skipped;
	}
	
	public void removeSkip()
	{
		this.skipped = false;
	}
	
	public boolean isTaskFinished()
	{
		return this.taskFinished;
	}
	
	public boolean isUnloaded()
	{
		return this.unloaded;
	}
	
	/**
	 * Releases the tickets of the last pass a step at a time and hands their positions to the
	 * unloader. Returns how many are released so far.
	 */
	public int trackUnloading(LongArrayFIFOQueue toUnload)
	{
		if(this.unloaded)
			return this.released;
		// With 600 running chunks, successive calls release up to 256, 512 and then 600.
		int end = Math.min(this.released + UNLOAD_STEP, this.running.length);
		this.release(this.released, end);
		for(int i = this.released; i < end; i++)
		{
			ChunkPos pos = new ChunkPos(this.running[i]);
			// Spawn chunks stay loaded by the server, their ticks are not dropped.
			if(!process.isSpawn(pos.field_77276_a, pos.field_77275_b))
				toUnload.enqueue(this.running[i]);
		}
		this.released = end;
		this.unloaded = end >= this.running.length;
		return this.released;
	}
	
	void release(int from, int to)
	{
		// An empty range releases nothing.
		if(from >= to)
			return;
		GenerationType type = process.getTaskType();
		if(this.mainPass)
			type.unloadMainTask(this.running, from, to, process);
		else
			type.unloadSubTask(this.running, from, to, process);
	}
	
	/**
	 * Drops the tickets still held, so an interrupted task leaves no chunks loaded.
	 */
	public void interrupt()
	{
		// Releases only what trackUnloading has not yet released; nothing when no pass was started
		// or the entry was already interrupted or unloaded.
		if(!this.interrupted && !this.unloaded && this.tasks != null)
			this.release(this.released, this.running.length);
		// All flags are set so the entry counts as finished and unloaded; calling this again does
		// nothing more.
		this.interrupted = true;
		this.released = this.running.length;
		this.unloaded = true;
		this.finished = true;
		this.taskFinished = true;
	}
}
