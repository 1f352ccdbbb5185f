// Stand-in for Minecraft's IWorld: reading and setting blocks of a world or a generation region.
package net.minecraft.world;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.dimension.Dimension;
import net.minecraft.world.gen.Heightmap;

public interface IWorld {
    BlockState func_180495_p(BlockPos pos);

    boolean func_180501_a(BlockPos pos, BlockState state, int flags);

    int func_201676_a(Heightmap.Type type, int x, int z);

    long func_72905_C();

    boolean func_201670_d();

    Dimension func_201675_m();
}
