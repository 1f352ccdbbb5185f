package velrifen.client.preview.world;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;
import it.unimi.dsi.fastutil.objects.ObjectLists;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.LongPredicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.ChunkVelrifen;
import velrifen.client.preview.data.ChunkData;
import velrifen.client.preview.texture.DisplayTexture;
import velrifen.client.preview.texture.MoveableTexture;
import velrifen.common.structures.StructureManager;
import velrifen.common.structures.StructureRef;

/**
 * The preview of one dimension. The chunks of the preview tasks arrive on the server thread as
 * their PregenEvent is posted. update() hands them to the preview processor, which shades them,
 * writes them to the dimension's ChunkCache and, while this dimension is shown, turns them into map
 * colours that render() paints into the screen's texture on the client thread.
 */
public class WorldData
{
	/**
	 * Queued before a full repaint, it blanks the texture.
	 */
	static final Paint CLEAR = new Paint(0, 0, null);
	
	final ResourceLocation dimension;
	final ChunkCache cache;
	final boolean ceiling;
	boolean square;
	int radius;
	/**
	 * The volatile fields are set on the client thread and read by the processor, or set on the
	 * server thread and read by the client.
	 */
	volatile boolean focused = true;
	volatile int view;
	volatile boolean reload;
	Queue<ChunkData> incoming = new ConcurrentLinkedQueue<>();
	Queue<Paint> painted = new ConcurrentLinkedQueue<>();
	volatile LongSet slimeChunks = LongSets.EMPTY_SET;
	volatile List<StructureRef> structures = ObjectLists.emptyList();
	Future<?> processing;
	int ticks;
	
	/**
	 * A new preview is made for the dimension shown, so it starts focused. With a ceiling (the
	 * nether) the map shows the ground below it rather than the roof. The seed is not kept: Apply
	 * Seed keeps this data for the next server, so addChunk takes the running server's.
	 */
	public WorldData(ResourceLocation dimension, ChunkCache cache, long seed, boolean ceiling, boolean square)
	{
		this.dimension = dimension;
		this.cache = cache;
		this.ceiling = ceiling;
		this.square = square;
	}
	
	/**
	 * Called on the server thread with a finished chunk of a preview task.
	 */
	public void addChunk(IChunk chunk)
	{
		// Runs on the server thread, so a current server exists; the seed is read from the world
		// of this dimension at the time the chunk arrives.
		incoming.add(new ChunkData(chunk, ServerLifecycleHooks.getCurrentServer().func_71218_a(DimensionType.func_193417_a(dimension)).func_72905_C(), ceiling));
	}
	
	/**
	 * True for the chunks the preview still needs: the ones it has no data of, or that waited for
	 * light. The generator hands those over again even when they are already saved.
	 */
	public LongPredicate createPredicate()
	{
		return cache::needsChunk;
	}
	
	/**
	 * Called each client tick. Asks the preview server for the dimension's structures once a second
	 * and, unless the last batch is still running, hands the new chunks or a requested repaint to
	 * the processor.
	 */
	public void update(int view, ExecutorService processor)
	{
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		// Once every 20 client ticks, about a second. The lookup runs on the server thread and the
		// result is published through the volatile field for the client.
		if(ticks++ % 20 == 0 && server != null)
		{
			DimensionType type = DimensionType.func_193417_a(dimension);
			server.execute(() -> structures = StructureManager.INSTANCE.getStructures(type));
		}
		// Only one batch runs at a time, so cache writes and the order of queued paints never
		// interleave between batches.
		if(processing != null && !processing.isDone())
			return;
		boolean repaint = reload;
		if(!repaint && incoming.isEmpty())
			return;
		// Cleared before submitting: a reload asked for while this batch runs starts another
		// repaint on a later update.
		reload = false;
		// A repaint uses the view stored by reload or setFocus; plain batches use the view passed
		// in.
		int paintView = repaint ? this.view : view;
		processing = processor.submit(() -> {
			try
			{
				process(paintView, repaint);
			}
			catch(RuntimeException e)
			{
				// The failure is logged here because nothing reads the future's result; processing
				// then counts as done and the next update can start again.
				ChunkVelrifen.LOGGER.error("Could not update the preview of " + dimension, e);
			}
		});
	}
	
	void process(int view, boolean repaint)
	{
		LongSet slime = repaint ? new LongOpenHashSet() : new LongOpenHashSet(slimeChunks);
		if(repaint)
		{
			// Pending paints are dropped and CLEAR goes first, so render blanks the texture before
			// any chunk of the repaint.
			painted.clear();
			painted.add(CLEAR);
			cache.forEach(data -> add(data, view, slime));
		}
		for(ChunkData data;(data = incoming.poll()) != null;)
		{
			ChunkData chunk = data;
			// The chunk's own heights are not stored yet; its neighbours' come from the cache.
			chunk.finalizeHeightData((x, z, value) -> x >> 4 == chunk.getX() && z >> 4 == chunk.getZ() ? chunk.getHeights()[(z & 15) << 4 | (x & 15)] : cache.get(x, z, value));
			// A chunk is stored even when it lies outside the radius; it is written to the cache
			// before it is painted.
			cache.execute(chunk);
			add(chunk, view, slime);
		}
		slimeChunks = slime;
	}
	
	void add(ChunkData data, int view, LongSet slime)
	{
		// Chunks outside the map are neither counted as slime nor painted.
		if(!isInside(data.getX(), data.getZ()))
			return;
		if(data.isSlimeChunk())
			slime.add(data.getPosition());
		// An unfocused dimension still tracks its slime chunks but queues no colours.
		if(focused)
			painted.add(new Paint(data.getX(), data.getZ(), getColors(data, view)));
	}
	
	/**
	 * Paints what the processor made ready into the texture.
	 */
	public void render(MoveableTexture texture)
	{
		for(Paint paint;(paint = painted.poll()) != null;)
		{
			// Compared by identity; CLEAR has no colours.
			if(paint == CLEAR) texture.clearTexture();
			else texture.setChunk(paint.x, paint.z, paint.colors);
		}
	}
	
	/**
	 * Repaints the whole map from the cache in the given view, in the next update.
	 */
	public void reload(int view)
	{
		this.view = view;
		this.reload = true;
	}
	
	public void setFocus(ResourceLocation dimension, int view)
	{
		this.focused = this.dimension.equals(dimension);
		this.view = view;
		// Paints queued for a dimension that is no longer shown are dropped rather than drawn.
		if(!focused) painted.clear();
	}
	
	/**
	 * The colours of a chunk in a view, in the texture's order. The map views hold the host's
	 * 0xAARRGGBB colours (the biome ones without alpha); the progress view's are already sorted.
	 */
	public static int[] getColors(ChunkData data, int view)
	{
		int[] colors = data.getData(view);
		// Views with bit 4 set come back as stored, without alpha or sorting.
		if((view & 4) != 0)
			return colors;
		// A new array, so the stored colours are left as they are.
		int[] result = new int[256];
		for(int i = 0;i<256;i++)
			result[i] = DisplayTexture.sortColors(colors[i] | ChunkData.ALPHA_MASK);
		return result;
	}
	
	/**
	 * The chunks of the map: -radius to radius - 1 on both axes.
	 */
	public boolean isInside(int x, int z)
	{
		// Radius 2 gives chunks -2 to 1 on each axis, a 4 by 4 map; radius 0 holds no chunk.
		return x >= -radius && z >= -radius && x < radius && z < radius;
	}
	
	/**
	 * The stored data of a chunk on the map, or null.
	 */
	public ChunkData getData(int x, int z)
	{
		return isInside(x, z) ? cache.read(x, z) : null;
	}
	
	public LongSet getSlimeChunks()
	{
		return slimeChunks;
	}
	
	public List<StructureRef> getStructures()
	{
		return structures;
	}
	
	public ChunkCache getCache()
	{
		return cache;
	}
	
	public ResourceLocation getDimension()
	{
		return dimension;
	}
	
	public boolean isFocused()
	{
		return focused;
	}
	
	public int getRadius()
	{
		return radius;
	}
	
	public void setRadius(int radius)
	{
		this.radius = radius;
	}
	
	public boolean isSquare()
	{
		return square;
	}
	
	public boolean toggleSquare()
	{
		square = !square;
		return square;
	}
	
	static class Paint
	{
		final int x;
		final int z;
		final int[] colors;
		
		Paint(int x, int z, int[] colors)
		{
			this.x = x;
			this.z = z;
			this.colors = colors;
		}
	}
}
