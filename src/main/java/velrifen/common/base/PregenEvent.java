/*
 * Event bus events for pregeneration. PregenEvent carries a world and a chunk. PregenCheckEvent
 * carries a world and lets handlers supply a LongPredicate over chunk positions.
 */
package velrifen.common.base;

import java.util.function.LongPredicate;

import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.eventbus.api.Event;

public class PregenEvent extends Event
{
	final ServerWorld world;
	final IChunk chunk;
	
	public PregenEvent(ServerWorld world, IChunk chunk) 
	{
		this.world = world;
		this.chunk = chunk;
	}
	
	public ServerWorld getWorld()
	{
		return world;
	}
	
	public IChunk getChunk()
	{
		return chunk;
	}
	
	public static class PregenCheckEvent extends Event
	{
		final ServerWorld world;
		/**
		 * Stays null unless a handler calls setPredicate, and a later call replaces an earlier
		 * predicate.
		 */
		LongPredicate chunkPosPredicate;
		
		public PregenCheckEvent(ServerWorld world) 
		{
			this.world = world;
		}
		
		public void setPredicate(LongPredicate chunkPosPredicate)
		{
			this.chunkPosPredicate = chunkPosPredicate;
		}
		
		public ServerWorld getWorld()
		{
			return world;
		}
		
		public LongPredicate getPredicate()
		{
			return chunkPosPredicate;
		}
	}
}
