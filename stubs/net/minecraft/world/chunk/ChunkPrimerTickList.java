// Stand-in for Minecraft's ChunkPrimerTickList: ticks scheduled in a chunk that is not loaded as a
// full chunk yet, as packed positions per section.
package net.minecraft.world.chunk;

import it.unimi.dsi.fastutil.shorts.ShortArrayList;
import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.function.Predicate;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.ITickList;

public class ChunkPrimerTickList<T> implements ITickList<T> {
    private final Predicate<T> filter;
    private final ChunkPos pos;
    private final ShortList[] packed = new ShortList[16];

    public ChunkPrimerTickList(Predicate<T> filter, ChunkPos pos) {
        this.filter = filter;
        this.pos = pos;
    }

    @Override
    public boolean func_205359_a(BlockPos pos, T target) {
        ShortList list = packed[pos.func_177956_o() >> 4 & 15];
        return list != null && list.contains(ChunkSection.index(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
    }

    @Override
    public void func_205360_a(BlockPos pos, T target, int delay) {
        if (filter.test(target)) return;
        int y = pos.func_177956_o() >> 4 & 15;
        if (packed[y] == null) packed[y] = new ShortArrayList();
        packed[y].add(ChunkSection.index(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
    }
}
