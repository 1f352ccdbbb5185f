/*
 * Returns the type breakdown of one chunk: tile entities, entities or biomes, as chosen by index.
 * TypeEntry builds the list on the server, and it is sent back as a TypeInfoAnswer.
 */
package velrifen.common.networking.chunk;

import it.unimi.dsi.fastutil.objects.ObjectLists;

import java.util.List;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;
import velrifen.common.networking.typeRequest.TypeInfoAnswer;
import velrifen.common.tracker.ServerTracker;
import velrifen.common.tracker.TypeEntry;
import velrifen.common.tracker.WorldTracker;

public class ChunkTypeRequest implements IPregenPacket {

	int index;
	ResourceLocation dimension;
	long chunk;

	public ChunkTypeRequest() {
	}
	
	public ChunkTypeRequest(int index, ResourceLocation dimension,long chunk) {
		this.index = index;
		this.dimension = dimension;
		this.chunk = chunk;
	}

	@Override
	public void write(PacketBuffer buffer) {
		buffer.func_150787_b(index);
		buffer.func_192572_a(dimension);
		buffer.writeLong(chunk);
	}

	@Override
	public void read(PacketBuffer buffer) {
		index = buffer.func_150792_a();
		dimension = buffer.func_192575_l();
		chunk = buffer.readLong();
	}
	
	@Override
	public void process(PlayerEntity player) {
		WorldTracker tracker = ServerTracker.INSTANCE.getWorldTracker(DimensionType.func_193417_a(dimension));
		// Stays empty when the dimension is untracked, the chunk is unloaded or the index is not
		// 0, 1 or 2, so the player still gets an answer.
		List<TypeEntry> types = ObjectLists.emptyList();
		if(tracker != null) {
			Chunk chunkInstance = tracker.getChunk(chunk);
			if(chunkInstance != null) {
				switch (index) {
				case 0:
					types = TypeEntry.createChunkTileEntity(chunkInstance);
					break;
				case 1:
					types = TypeEntry.createChunkEntities(chunkInstance);
					break;
				case 2:
					types = TypeEntry.createChunkBiomes(chunkInstance);
					break;
				}
			}
		}
		// The index travels with the list, so one answer type serves all three categories.
		NetworkManager.INSTANCE.sendToPlayer(new TypeInfoAnswer(index, types), player);
	}
}
