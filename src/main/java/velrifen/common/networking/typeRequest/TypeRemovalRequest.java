/*
 * Deletes, in one dimension, every tile entity (index 0) or entity (index 1) whose registry name
 * equals the given type. It then tells the player the count and reruns TypeInfoRequest so the
 * client receives a refreshed list. The permission "pregen.mass.deletion" is checked first, and
 * then the dimension must have a tracker; either failure sends a chat message and stops.
 */
package velrifen.common.networking.typeRequest;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.generator.ChunkLogger;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.tracker.ServerTracker;
import velrifen.common.tracker.WorldTracker;

public class TypeRemovalRequest implements IPregenPacket {

	int index;
	ResourceLocation dimension;
	ResourceLocation type;

	public TypeRemovalRequest() {

	}

	public TypeRemovalRequest(int index, ResourceLocation dimension, ResourceLocation type) {
		this.index = index;
		this.dimension = dimension;
		this.type = type;
	}

	@Override
	public void write(PacketBuffer buffer) {
		buffer.func_150787_b(index);
		buffer.func_192572_a(dimension);
		buffer.func_192572_a(type);
	}

	@Override
	public void read(PacketBuffer buffer) {
		index = buffer.func_150792_a();
		dimension = buffer.func_192575_l();
		type = buffer.func_192575_l();
	}

	@Override
	public void process(PlayerEntity player) {
		// This check runs before any world lookup, so a player without the node changes nothing.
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
		switch (index) {
			case 0:
				// Matches are collected first and removed in a second loop, so the world's tile
				// list is not modified while it is being iterated.
				List<TileEntity> toRemove = new ObjectArrayList<>();
				for (TileEntity tile : tracker.getWorld().field_147482_g) {
					if (tile.func_200662_C().getRegistryName().equals(type)) {
						toRemove.add(tile);
					}
				}
				for (TileEntity tile : toRemove) {
					// Each matching tile's block position is passed to the world once and counted
					// once.
					tracker.getWorld().func_217377_a(tile.func_174877_v(), false);
					deleted++;
				}
				break;
			case 1:

				Iterator<Entity> iter = tracker.getWorld().getEntities().iterator();
				while (iter.hasNext()) {
					Entity entity = iter.next();
					// Each entity whose type name matches gets the call below and is counted; for
					// an index other than 0 or 1 nothing is touched and deleted stays 0.
					if (entity.func_200600_R().getRegistryName().equals(type)) {
						entity.func_70106_y();
						deleted++;
					}
				}
				break;
		}
		// Only the path part of the type goes through toPascalCase, so the namespace is left out
		// of the message.
		player.func_146105_b(new StringTextComponent("Removed " + deleted + " of [" + ChunkLogger.toPascalCase(type.func_110623_a()) + "]"), false);

		// process is called directly on the server rather than sent as a packet, so the fresh
		// answer goes to the same player with the same index and dimension.
		new TypeInfoRequest(index, dimension).process(player);
	}
}
