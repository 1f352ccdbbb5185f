/*
 * Teleports the requesting player, if allowed, into a chunk of a chosen dimension, landing near
 * the middle of the chunk at the player's current height. teleportEntity computes a point one
 * block along a direction, centred on that block. Within the same world it moves the entity
 * directly. For a dimension change it moves a player across, and copies any other entity into the
 * new world through changeDimension.
 */
package velrifen.common.networking.chunk;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.server.ServerLifecycleHooks;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.networking.IPregenPacket;

public class ChunkTPAction implements IPregenPacket {

	ResourceLocation location;
	/**
	 * Packed chunk position as a long, unpacked with the ChunkPos long constructor.
	 */
	long pos;

	public ChunkTPAction(){}

	public ChunkTPAction(ResourceLocation location,long pos) {
		this.location = location;
		this.pos = pos;
	}
	
	@Override
	public void write(PacketBuffer buffer) {
		buffer.func_192572_a(location);
		buffer.writeLong(pos);
	}

	@Override
	public void read(PacketBuffer buffer) {
		location = buffer.func_192575_l();
		pos = buffer.readLong();
	}

	@Override
	public void process(PlayerEntity player) {
		if (!PermissionAPI.hasPermission(player, "pregen.world_gui")) {
			player.func_146105_b(new StringTextComponent("Not Enough Permission to do such Action"), false);
			return;
		}
		// Chunk (2, -1) gives block (40, y, -8), where y is the player's current height; with UP
		// the player lands at (40.5, y+1, -7.5).
		teleportEntity(
				player,
				ServerLifecycleHooks.getCurrentServer().func_71218_a(DimensionType.func_193417_a(location)), 
				new ChunkPos(pos).func_180331_a(8, (int) player.func_226278_cu_(), 8), 
				Direction.UP);
	}

	public static void teleportEntity(Entity entity, ServerWorld world, BlockPos destination, Direction dir) {
		entity.func_213319_R();
		// Offsets the target one block in the given direction, centered on the block
		double x = destination.func_177958_n() + dir.func_82601_c() + 0.5F;
		// DOWN's y offset of -1 plus the extra -1 puts the target two blocks below the
		// destination; UP puts it one block above.
		double y = destination.func_177956_o() + dir.func_96559_d() + (dir.func_176740_k() == Direction.Axis.Y && dir.func_176743_c() == Direction.AxisDirection.NEGATIVE ? -1 : 0);
		double z = destination.func_177952_p() + dir.func_82599_e() + .5F;
		if (entity.field_70170_p.func_201675_m().func_186058_p() != world.func_201675_m().func_186058_p()) {
			if (entity instanceof ServerPlayerEntity) {
				// Players are not made by their type, so they move across themselves
				((ServerPlayerEntity) entity).func_200619_a(world, x, y, z, entity.field_70177_z, entity.field_70125_A);
				return;
			}
			entity.func_70080_a(x, y, z, entity.field_70177_z, entity.field_70125_A);
			changeDimension(entity, (ServerWorld) entity.field_70170_p, world);
		} else {
			entity.func_70634_a(x, y, z);
		}
	}

	/**
	 * Replaces the entity with a fresh one of the same type in the new world, carrying the old
	 * entity's data and motion, then removes the original. If the type cannot create an entity,
	 * nothing changes.
	 */
	public static void changeDimension(Entity entity, ServerWorld oldWorld, ServerWorld newWorld) {
		Entity newEntity = entity.func_200600_R().func_200721_a(newWorld);
		if (newEntity != null) {
			newEntity.func_180432_n(entity);
			newEntity.func_213317_d(entity.func_213322_ci());
			newWorld.func_217460_e(newEntity);
			entity.remove(false);
			oldWorld.func_82742_i();
			newWorld.func_82742_i();
		}
	}

}
