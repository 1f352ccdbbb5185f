// Stand-in for Minecraft's ServerTickList: the ticks scheduled in a world; due ticks are taken off
// in the world's tick (the stand-in's blocks do nothing when ticked).
package net.minecraft.world.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.ITickList;
import net.minecraft.world.NextTickListEntry;

public class ServerTickList<T> implements ITickList<T> {
    private final ServerWorld world;
    private final List<NextTickListEntry<T>> pending = new ArrayList<>();

    ServerTickList(ServerWorld world) {
        this.world = world;
    }

    @Override
    public boolean func_205359_a(BlockPos pos, T target) {
        for (NextTickListEntry<T> entry : pending) if (entry.field_180282_a.equals(pos) && entry.func_151351_a() == target) return true;
        return false;
    }

    @Override
    public void func_205360_a(BlockPos pos, T target, int delay) {
        pending.add(new NextTickListEntry<>(pos, target, world.func_82737_E() + delay));
    }

    public int func_225420_a() {
        return pending.size();
    }

    /** The ticks scheduled in a chunk, taken off the list when remove is set. */
    public List<NextTickListEntry<T>> func_223188_a(ChunkPos pos, boolean remove, boolean skipCompleted) {
        List<NextTickListEntry<T>> found = new ArrayList<>();
        for (Iterator<NextTickListEntry<T>> it = pending.iterator(); it.hasNext(); ) {
            NextTickListEntry<T> entry = it.next();
            if (entry.field_180282_a.func_177958_n() >> 4 != pos.field_77276_a || entry.field_180282_a.func_177952_p() >> 4 != pos.field_77275_b) continue;
            found.add(entry);
            if (remove) it.remove();
        }
        return found;
    }

    void tick() {
        // Due ticks are just dropped here; Minecraft's runs them, at most 65536 a tick, in time
        // and priority order.
        pending.removeIf(entry -> entry.field_235017_b_ <= world.func_82737_E());
    }
}
