// Stand-in for Minecraft's TileEntity: the extra data of a block at a position; saved as NBT with
// its type id and position.
package net.minecraft.tileentity;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class TileEntity {
    private final TileEntityType<?> type;
    protected World world;
    protected BlockPos pos = new BlockPos(0, 0, 0);

    public TileEntity(TileEntityType<?> type) {
        this.type = type;
    }

    public TileEntityType<?> func_200662_C() {
        return type;
    }

    public BlockPos func_174877_v() {
        return pos;
    }

    public void func_174878_a(BlockPos pos) {
        this.pos = pos;
    }

    public void func_226984_a_(World world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
    }

    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        nbt.func_74778_a("id", type.getRegistryName().toString());
        nbt.func_74768_a("x", pos.func_177958_n());
        nbt.func_74768_a("y", pos.func_177956_o());
        nbt.func_74768_a("z", pos.func_177952_p());
        return nbt;
    }

    /** A tile entity read back from its NBT, or null when its type is unknown. */
    public static TileEntity func_203403_c(CompoundNBT nbt) {
        TileEntityType<?> type = TileEntityType.byName(nbt.func_74779_i("id"));
        if (type == null) return null;
        TileEntity tile = type.func_200968_a();
        tile.pos = new BlockPos(nbt.func_74762_e("x"), nbt.func_74762_e("y"), nbt.func_74762_e("z"));
        return tile;
    }
}
