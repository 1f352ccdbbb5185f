// Stand-in for Minecraft's ServerWorldLightManager: light is not computed; it keeps the queue size
// and the chunks whose light data is retained.
package net.minecraft.world.server;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.lighting.WorldLightManager;

public class ServerWorldLightManager extends WorldLightManager {
    int taskQueueSize = 5;
    final LongSet retained = new LongOpenHashSet();

    public void func_215598_a(int size) {
        taskQueueSize = size;
    }

    public void func_223115_b(ChunkPos pos, boolean retain) {
        if (retain) retained.add(pos.func_201841_a());
        else retained.remove(pos.func_201841_a());
    }

    public void func_215588_z_() {
    }
}
