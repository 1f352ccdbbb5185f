// Stand-in for Minecraft's BlockPos: an integer block position; Mutable is the movable one.
package net.minecraft.util.math;

import net.minecraft.util.Direction;

/**
 * Not a Vec3i here, and without the offset, arithmetic, packing or toImmutable methods of the
 * game's class.
 */
public class BlockPos {
    int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int func_177958_n() {
        return x;
    }

    public int func_177956_o() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos && ((BlockPos) o).x == x && ((BlockPos) o).y == y && ((BlockPos) o).z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    public static class Mutable extends BlockPos {
        public Mutable() {
            this(0, 0, 0);
        }

        public Mutable(int x, int y, int z) {
            super(x, y, z);
        }

        // Sets all three coordinates.
        public Mutable func_181079_c(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        // Moves one block in the direction.
        public Mutable func_189536_c(Direction direction) {
            return func_181079_c(x + direction.func_82601_c(), y + direction.func_96559_d(), z + direction.func_82599_e());
        }
    }
}
