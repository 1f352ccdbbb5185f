// Stand-in for Minecraft's StructurePiece: one part of a structure, its box of blocks.
package net.minecraft.world.gen.feature.structure;

import net.minecraft.util.math.MutableBoundingBox;

public class StructurePiece {
    protected final MutableBoundingBox field_74887_e;

    public StructurePiece(MutableBoundingBox box) {
        this.field_74887_e = box;
    }

    public MutableBoundingBox func_74874_b() {
        return field_74887_e;
    }
}
