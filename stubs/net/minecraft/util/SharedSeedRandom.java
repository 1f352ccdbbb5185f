// Stand-in for Minecraft's SharedSeedRandom: a Random seeded per chunk and per feature.
package net.minecraft.util;

import java.util.Random;

public class SharedSeedRandom extends Random {
    // Seeds for decorating the chunk whose minimum block corner is (x, z); returns that seed.
    public long func_202424_a(long worldSeed, int x, int z) {
        setSeed(worldSeed);
        long a = nextLong() | 1L;
        long b = nextLong() | 1L;
        long seed = (long) x * a + (long) z * b ^ worldSeed;
        setSeed(seed);
        return seed;
    }

    // Seeds for the index-th feature of a decoration step.
    public void func_202426_b(long decorationSeed, int index, int step) {
        setSeed(decorationSeed + index + 10000L * step);
    }

    // A Random for chunk (x, z) of a world, mixed with a salt (the slime chunk check uses it).
    public static Random func_205190_a(int x, int z, long worldSeed, long salt) {
        return new Random(worldSeed + (long) (x * x * 4987142) + (long) (x * 5947611) + (long) (z * z) * 4392871L + (long) (z * 389711) ^ salt);
    }
}
