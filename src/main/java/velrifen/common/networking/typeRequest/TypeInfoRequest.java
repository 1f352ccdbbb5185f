/*
 * Asks the server for the entries of one category in one dimension, and the server replies with a
 * TypeInfoAnswer carrying the same id. Id 0 builds tile-entity entries and id 1 builds entity
 * entries. Any other id, or a dimension with no world tracker, yields an empty list, and a reply
 * is sent in every case.
 */
package velrifen.common.networking.typeRequest;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;
import velrifen.common.tracker.ServerTracker;
import velrifen.common.tracker.TypeEntry;
import velrifen.common.tracker.WorldTracker;

public class TypeInfoRequest implements IPregenPacket {

	int id;
	ResourceLocation dimension;

	public TypeInfoRequest() {

	}

	public TypeInfoRequest(int id, ResourceLocation dimension) {
		this.id = id;
		this.dimension = dimension;
	}

	@Override
	public void write(PacketBuffer buffer) {
		buffer.func_150787_b(id);
		buffer.func_192572_a(dimension);
	}

	@Override
	public void read(PacketBuffer buffer) {
		id = buffer.func_150792_a();
		dimension = buffer.func_192575_l();

	}

	@Override
	public void process(PlayerEntity player) {

		// The tracker is null when the dimension has none, and the empty list below is then sent.
		WorldTracker tracker = ServerTracker.INSTANCE.getWorldTracker(DimensionType.func_193417_a(dimension));
		List<TypeEntry> list = new ObjectArrayList<>();
		if (tracker != null) {
			switch (id) {
				case 0:
					list = TypeEntry.createTileEntity(tracker.getWorld());
					break;
				case 1:
					list = TypeEntry.createEntities(tracker.getWorld());
					break;
			}
		}

		// The id is echoed back so the client can match the list to the category it asked about.
		NetworkManager.INSTANCE.sendToPlayer(new TypeInfoAnswer(id, list), player);
	}
}
