// Stand-in for Minecraft's Entity: a position, rotation and motion in a world, a type and a UUID;
// saved as NBT with its type id. Entities do not move by themselves here.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSource;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

/**
 * Holds a position, rotation and motion in a world. remove drops it from its server world at once
 * and ignores keepData, whereas Minecraft only marks it removed for the world to drop later.
 * Command feedback is always on here, where Minecraft follows the sendCommandFeedback game rule.
 * The saved NBT keeps type, UUID and position but not rotation or motion, which Minecraft saves
 * too.
 */
public class Entity implements ICommandSource {
    private final EntityType<?> type;
    public World field_70170_p;
    public float field_70177_z;
    public float field_70125_A;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3d motion = new Vec3d(0, 0, 0);

    public Entity(EntityType<?> type, World world) {
        this.type = type;
        this.field_70170_p = world;
    }

    public EntityType<?> func_200600_R() {
        return type;
    }

    public UUID func_110124_au() {
        return uuid;
    }

    public BlockPos func_180425_c() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double func_226277_ct_() {
        return x;
    }

    public double func_226278_cu_() {
        return y;
    }

    public double func_226281_cx_() {
        return z;
    }

    public Vec3d func_213322_ci() {
        return motion;
    }

    public void func_213317_d(Vec3d motion) {
        this.motion = motion;
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        this.func_70634_a(x, y, z);
    }

    /** Moves the entity; the world moves it to the chunk of its new position. */
    public void func_70634_a(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        if (field_70170_p instanceof ServerWorld) ((ServerWorld) field_70170_p).onEntityMoved(this);
    }

    public void func_213319_R() {
    }

    public void func_180432_n(Entity old) {
        this.func_70080_a(old.x, old.y, old.z, old.field_70177_z, old.field_70125_A);
        this.motion = old.motion;
    }

    public void func_70106_y() {
        remove(false);
    }

    public void remove(boolean keepData) {
        if (field_70170_p instanceof ServerWorld) ((ServerWorld) field_70170_p).removeEntity(this);
    }

    @Override
    public void func_145747_a(ITextComponent text) {
    }

    @Override
    public boolean func_195039_a() {
        return true;
    }

    @Override
    public boolean func_195040_b() {
        return true;
    }

    @Override
    public boolean func_195041_r_() {
        return true;
    }

    public CompoundNBT writeEntity() {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74778_a("id", type.getRegistryName().toString());
        nbt.func_74778_a("UUID", uuid.toString());
        nbt.func_74780_a("X", x);
        nbt.func_74780_a("Y", y);
        nbt.func_74780_a("Z", z);
        return nbt;
    }

    /** An entity read back from NBT, or null when its type is unknown or not made by type. */
    public static Entity readEntity(CompoundNBT nbt, World world) {
        EntityType<?> type = EntityType.byName(nbt.func_74779_i("id"));
        Entity entity = type == null ? null : type.func_200721_a(world);
        if (entity != null) {
            entity.uuid = UUID.fromString(nbt.func_74779_i("UUID"));
            entity.x = nbt.func_74769_h("X");
            entity.y = nbt.func_74769_h("Y");
            entity.z = nbt.func_74769_h("Z");
        }
        return entity;
    }
}
