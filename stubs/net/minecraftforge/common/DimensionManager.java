// Stand-in for Forge's DimensionManager: a server's world of a dimension, and whether each
// dimension is kept loaded (every world stays loaded here).
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

public class DimensionManager {
    private static final Map<DimensionType, Boolean> KEEP_LOADED = new HashMap<>();

    public static ServerWorld getWorld(MinecraftServer server, DimensionType type, boolean resetUnloadDelay, boolean forceLoad) {
        // Both flags are ignored; Forge's version can load the world or reset its unload delay.
        return server.func_71218_a(type);
    }

    /** Sets whether the dimension stays loaded and returns what it was. */
    public static synchronized boolean keepLoaded(DimensionType type, boolean keep) {
        Boolean before = KEEP_LOADED.put(type, keep);
        return before != null && before;
    }
}
