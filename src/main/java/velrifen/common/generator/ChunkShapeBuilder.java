package velrifen.common.generator;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.BitSet;

import net.minecraft.util.math.ChunkPos;

import velrifen.common.manager.IProcess.PrepaireProgress;

/**
 * Builds the chunk selection of a task: keyed by packed region position, one bit per chunk of the
 * region at (z & 31) * 32 + (x & 31). A shape of radius r spans the 2r chunks from center - r to
 * center + r - 1 on each axis, so circles are inscribed in the square of the same radius.
 */
public class ChunkShapeBuilder
{
	public static Long2ObjectMap<BitSet> getSquareShape(int x, int z, int radius, PrepaireProgress progress)
	{
		return build(x, z, radius, (dx, dz) -> true, progress);
	}
	
	public static Long2ObjectMap<BitSet> getSquareExspansionShape(int x, int z, int minRadius, int maxRadius, PrepaireProgress progress)
	{
		// This keeps every chunk outside the inner square from -minRadius to minRadius - 1. A
		// minRadius of 0 keeps the whole square.
		return build(x, z, maxRadius, (dx, dz) -> dx < -minRadius || dx >= minRadius || dz < -minRadius || dz >= minRadius, progress);
	}
	
	public static Long2ObjectMap<BitSet> getCircleShape(int x, int z, int radius, PrepaireProgress progress)
	{
		// This is the doubled radius, squared, to match distance(). Radius 2 gives 16: the corner
		// chunk (-2, -2) scores 9 + 9 = 18 and is left out, and 12 of the 16 chunks stay.
		long outer = 4L * radius * radius;
		return build(x, z, radius, (dx, dz) -> distance(dx, dz) <= outer, progress);
	}
	
	public static Long2ObjectMap<BitSet> getCircleExpansionShape(int x, int z, int minRadius, int maxRadius, PrepaireProgress progress)
	{
		long inner = 4L * minRadius * minRadius;
		long outer = 4L * maxRadius * maxRadius;
		// The inner bound is exclusive while getCircleShape's bound is inclusive. A circle of
		// minRadius and this ring therefore never share a chunk, and together they make the circle
		// of maxRadius.
		return build(x, z, maxRadius, (dx, dz) -> distance(dx, dz) > inner && distance(dx, dz) <= outer, progress);
	}
	
	/**
	 * Squared distance of the chunk's middle from the shape's center corner, doubled on each axis
	 * so it stays an integer.
	 */
	static long distance(int dx, int dz)
	{
		long x = dx * 2L + 1;
		long z = dz * 2L + 1;
		return x * x + z * z;
	}
	
	/**
	 * How many chunks getCircleShape selects, a row at a time: the odd doubled offsets whose square
	 * fits into what the row leaves of the doubled radius' square.
	 */
	public static long getCircleSize(int radius)
	{
		long size = 0;
		for(int dz = -radius; dz < radius; dz++)
			size += ((long) Math.sqrt(4L * radius * radius - (dz * 2L + 1) * (dz * 2L + 1)) + 1) / 2 * 2;
		return size;
	}
	
	interface Shape
	{
		boolean contains(int dx, int dz);
	}
	
	/**
	 * Progress grows by one per selected chunk. Stops when the preparation is interrupted.
	 */
	static Long2ObjectMap<BitSet> build(int x, int z, int radius, Shape shape, PrepaireProgress progress)
	{
		Long2ObjectMap<BitSet> result = new Long2ObjectOpenHashMap<>();
		// Interruption is checked once per row, and the partial map is returned as it stands.
		// Regions with no selected chunk never get an entry.
		for(int dz = -radius; dz < radius && progress.isAlive(); dz++)
		{
			int selected = 0;
			for(int dx = -radius; dx < radius; dx++)
			{
				if(!shape.contains(dx, dz))
					continue;
				int chunkX = x + dx;
				int chunkZ = z + dz;
				// The arithmetic shift floors negative chunks. Chunk -1 lands in region -1 at
				// local index 31, since -1 & 31 is 31.
				result.computeIfAbsent(ChunkPos.func_77272_a(chunkX >> 5, chunkZ >> 5), key -> new BitSet(1024)).set((chunkZ & 31) * 32 + (chunkX & 31));
				selected++;
			}
			progress.growValue(selected);
		}
		return result;
	}
}
