// Stand-in for Minecraft's SectionPos: a 16^3 section, packed into a long (x 22 bits, z 22 bits, y 20 bits).
package net.minecraft.util.math;

public class SectionPos {
    private final int x, y, z;

    private SectionPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Packs section coordinates; the point-of-interest store keys its sections by this.
    public static long func_218166_b(int x, int y, int z) {
        return (x & 0x3FFFFFL) << 42 | (z & 0x3FFFFFL) << 20 | (y & 0xFFFFFL);
    }

    public static SectionPos func_218170_a(long packed) {
        return new SectionPos(func_218173_b(packed), (int) (packed << 44 >> 44), func_218153_d(packed));
    }

    public static int func_218173_b(long packed) {
        return (int) (packed >> 42);
    }

    public static int func_218153_d(long packed) {
        return (int) (packed << 22 >> 42);
    }

    // The chunk column of this section.
    public ChunkPos func_218155_u() {
        return new ChunkPos(x, z);
    }
}
