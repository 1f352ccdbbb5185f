package velrifen.client.preview.world;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.function.Consumer;

import net.minecraft.util.math.ChunkPos;

import velrifen.ChunkVelrifen;
import velrifen.client.preview.data.ChunkData;
import velrifen.client.preview.data.tasks.ITask;

/**
 * The preview data of one dimension on disk: a chunk data file and a height data file holding one
 * record per chunk, in the order the chunks arrived, with the record index of each chunk and the
 * chunks still waiting for light kept in memory. The files are opened on the first write, so a
 * cleared cache starts over with new files. Every method is synchronized: the preview processor
 * writes while the client, the server and the screenshot threads read.
 */
public class ChunkCache implements IFileProvider, IHeightProvider
{
	final File folder;
	FileChannel chunkFile;
	FileChannel heightFile;
	/**
	 * Chunk position to record index. Record i lies at i times the record size in each file.
	 */
	Long2IntMap records = new Long2IntOpenHashMap();
	LongSet toLight = new LongOpenHashSet();
	/**
	 * The heights read last, since the shading asks for the same neighbour chunk many times.
	 */
	long lastPos;
	int[] lastHeights;
	
	public ChunkCache(File folder)
	{
		this.folder = folder;
		// -1 marks a chunk without a record, which the index < 0 checks rely on.
		records.defaultReturnValue(-1);
	}
	
	/**
	 * Runs a task on the files, opening them first if needed.
	 */
	public synchronized void execute(ITask task)
	{
		try
		{
			if(chunkFile == null)
			{
				folder.mkdirs();
				// Both files open together, so chunkFile alone tells whether they are open.
				chunkFile = FileChannel.open(new File(folder, "chunks.dat").toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE);
				heightFile = FileChannel.open(new File(folder, "heights.dat").toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE);
			}
			task.handleTask(chunkFile, heightFile, this);
		}
		catch(IOException e)
		{
			ChunkVelrifen.LOGGER.error("Could not write the preview data", e);
		}
	}
	
	@Override
	public synchronized long getOrCreate(int x, int z, FileType type)
	{
		long pos = ChunkPos.func_77272_a(x, z);
		int index = records.get(pos);
		if(index < 0)
		{
			// The next index is the count, so indices run from 0 to size - 1 with no gaps until
			// clear.
			index = records.size();
			records.put(pos, index);
		}
		// A record is about to be written, so heights cached from the old data are dropped.
		lastHeights = null;
		// A long product, so a large index does not overflow: record 3 of size 100 starts at byte
		// 300.
		return index * type.getRecordSize();
	}
	
	@Override
	public synchronized void setChunkProgress(int x, int z, boolean lit)
	{
		long pos = ChunkPos.func_77272_a(x, z);
		if(lit) toLight.remove(pos);
		else toLight.add(pos);
	}
	
	/**
	 * True while a chunk has no record yet or still waits for its light.
	 */
	public synchronized boolean needsChunk(long pos)
	{
		return !records.containsKey(pos) || toLight.contains(pos);
	}
	
	public synchronized boolean isFullyFinished()
	{
		return toLight.isEmpty();
	}
	
	public synchronized int getChunksToLight()
	{
		return toLight.size();
	}
	
	@Override
	public synchronized int get(int x, int z, int defaultValue)
	{
		// Block to chunk by shifting, which floors negatives: block -1 is in chunk -1.
		long pos = ChunkPos.func_77272_a(x >> 4, z >> 4);
		if(lastHeights == null || lastPos != pos)
		{
			ChunkData data = read(pos);
			lastPos = pos;
			// A missing chunk is cached as an empty array, so repeated misses neither read again
			// nor fail.
			lastHeights = data == null ? new int[0] : data.getHeights();
		}
		// Heights are indexed z * 16 + x, like the chunk colours.
		return lastHeights.length == 0 ? defaultValue : lastHeights[(z & 15) << 4 | (x & 15)];
	}
	
	/**
	 * The stored data of a chunk, or null without a record.
	 */
	public synchronized ChunkData read(int x, int z)
	{
		return read(ChunkPos.func_77272_a(x, z));
	}
	
	/**
	 * Reads every stored chunk in record order.
	 */
	public synchronized void forEach(Consumer<ChunkData> consumer)
	{
		// Runs under the lock, so no record is added during the loop.
		for(int i = 0, m = records.size();i<m;i++)
		{
			ChunkData data = readRecord(i);
			if(data != null) consumer.accept(data);
		}
	}
	
	ChunkData read(long pos)
	{
		int index = records.get(pos);
		return index < 0 ? null : readRecord(index);
	}
	
	ChunkData readRecord(int index)
	{
		// Without an open file no record has been written yet.
		if(chunkFile == null) return null;
		try
		{
			ByteBuffer chunk = readFully(chunkFile, index, FileType.CHUNK_DATA);
			ByteBuffer height = readFully(heightFile, index, FileType.HEIGHT_DATA);
			// The marker byte is 0 where a record was never written.
			return chunk.get() <= 0 ? null : ChunkData.createChunkDataFromBuffer(chunk, height);
		}
		catch(IOException e)
		{
			ChunkVelrifen.LOGGER.error("Could not read the preview data", e);
			return null;
		}
	}
	
	static ByteBuffer readFully(FileChannel channel, int index, FileType type) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate((int)type.getRecordSize());
		long position = index * type.getRecordSize();
		// A record past the end of the file reads as zeros.
		while(buffer.hasRemaining() && channel.read(buffer, position + buffer.position()) > 0);
		// Back to position 0, so the caller reads the record from its start.
		buffer.clear();
		return buffer;
	}
	
	/**
	 * Forgets every record and closes the files; the next write starts new ones.
	 */
	public synchronized void clear()
	{
		// Closed first, so the next execute opens the files again.
		close();
		records.clear();
		toLight.clear();
		lastHeights = null;
	}
	
	public synchronized void close()
	{
		try
		{
			if(chunkFile != null) chunkFile.close();
			if(heightFile != null) heightFile.close();
		}
		catch(IOException e)
		{
			ChunkVelrifen.LOGGER.error("Could not close the preview data", e);
		}
		// Cleared even when closing failed, so the next write reopens them.
		chunkFile = null;
		heightFile = null;
	}
}
