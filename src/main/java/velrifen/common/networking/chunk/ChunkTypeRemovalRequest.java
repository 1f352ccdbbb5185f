/*
 * Deletes every tile entity or entity of one registry type from a single loaded chunk, tells the
 * player how many were removed, then answers with a fresh type list for that chunk. It needs the
 * mass-deletion permission, a tracked dimension and a loaded chunk, and stops with a chat message
 * if any of these is missing.
 */
package velrifen.common.networking.chunk;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.generator.ChunkLogger;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.tracker.ServerTracker;
import velrifen.common.tracker.WorldTracker;

public class ChunkTypeRemovalRequest implements IPregenPacket {

	/**
	 * 0 selects tile entities and 1 selects entities; any other value deletes nothing but still
	 * reports 0 and sends the refreshed list.
	 */
	int index;
	ResourceLocation dimension;
	long pos;
	ResourceLocation type;

	public ChunkTypeRemovalRequest() {
	}

	public ChunkTypeRemovalRequest(int index, ResourceLocation dimension, long pos, ResourceLocation type) {
		this.index = index;
		this.dimension = dimension;
		this.pos = pos;
		this.type = type;
	}

	@Override
	public void write(PacketBuffer buffer) {
		buffer.func_150787_b(index);
		buffer.func_192572_a(dimension);
		buffer.writeLong(pos);
		buffer.func_192572_a(type);
	}

	@Override
	public void read(PacketBuffer buffer) {
		index = buffer.func_150792_a();
		dimension = buffer.func_192575_l();
		pos = buffer.readLong();
		type = buffer.func_192575_l();
	}

	@Override
	public void process(PlayerEntity player) {
		if (!PermissionAPI.hasPermission(player, "pregen.mass.deletion")) {
			player.func_146105_b(new StringTextComponent("Not Enough Permission to do such Action"), false);
			return;
		}
		WorldTracker tracker = ServerTracker.INSTANCE.getWorldTracker(DimensionType.func_193417_a(dimension));
		if (tracker == null) {
			player.func_146105_b(new StringTextComponent("Dimension is Unloaded"), false);
			return;
		}
		int deleted = 0;
		Chunk chunk = tracker.getChunk(pos);
		if (chunk == null) {
			player.func_146105_b(new StringTextComponent("Chunk is unloaded"), false);
			return;
		}
		switch (index) {
		case 0:
			// Copied because destroying the block removes the tile entity from the chunk map
			for (TileEntity tile : new ObjectArrayList<>(chunk.func_177434_r().values())) {
				if (tile.func_200662_C().getRegistryName().equals(type)) {
					tracker.getWorld().func_217377_a(tile.func_174877_v(), false);
					deleted++;
				}
			}
			break;
		case 1:
			// The chunk's entity lists are scanned in turn, and null entries are skipped.
			ClassInheritanceMultiMap<Entity>[] types = chunk.func_177429_s();
			for (int i = 0; i < types.length; i++) {
				if (types[i] != null) {
					for (Entity entity : types[i]) {
						if (entity.func_200600_R().getRegistryName().equals(type)) {
							// Each matching entity counts once toward the reported total.
							entity.func_70106_y();
							deleted++;
						}
					}
				}
			}
			break;
		}
		// The type is shown by its registry path in PascalCase, so three removals report as
		// "Removed 3 of [...]".
		player.func_146105_b(new StringTextComponent("Removed " + deleted + " of [" + ChunkLogger.toPascalCase(type.func_110623_a()) + "]"), false);
		// Runs the matching ChunkTypeRequest directly on the server, so the client gets an updated
		// TypeInfoAnswer without sending another request.
		new ChunkTypeRequest(index, dimension, pos).process(player);
	}

}
