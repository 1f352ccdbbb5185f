// Stand-in for Minecraft's ChunkPos: a chunk's x and z, packed into a long as x (low 32 bits) and z (high 32 bits).
package net.minecraft.util.math;

public class ChunkPos {
    public final int field_77276_a;
    public final int field_77275_b;

    public ChunkPos(int x, int z) {
        this.field_77276_a = x;
        this.field_77275_b = z;
    }

    public ChunkPos(long packed) {
        this(func_212578_a(packed), func_212579_b(packed));
    }

    public ChunkPos(BlockPos pos) {
        this(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    public static long func_77272_a(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }

    public static int func_212578_a(long packed) {
        return (int) packed;
    }

    public static int func_212579_b(long packed) {
        return (int) (packed >>> 32);
    }

    public long func_201841_a() {
        return func_77272_a(field_77276_a, field_77275_b);
    }

    // The region (32 x 32 chunks) this chunk is in.
    public int func_222241_h() {
        return field_77276_a >> 5;
    }

    public int func_222242_i() {
        return field_77275_b >> 5;
    }

    // The block at (x, y, z) counted from this chunk's minimum corner.
    public BlockPos func_180331_a(int x, int y, int z) {
        return new BlockPos((field_77276_a << 4) + x, y, (field_77275_b << 4) + z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos && ((ChunkPos) o).field_77276_a == field_77276_a && ((ChunkPos) o).field_77275_b == field_77275_b;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(func_201841_a());
    }

    @Override
    public String toString() {
        return "[" + field_77276_a + ", " + field_77275_b + "]";
    }
}
