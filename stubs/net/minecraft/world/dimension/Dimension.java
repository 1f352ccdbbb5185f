// Stand-in for Minecraft's Dimension: the dimension a world belongs to.
package net.minecraft.world.dimension;

public class Dimension {
    private final DimensionType type;

    public Dimension(DimensionType type) {
        this.type = type;
    }

    public DimensionType func_186058_p() {
        return type;
    }

    /** Whether the dimension has a ceiling: the nether. */
    public boolean func_177495_o() {
        return type == DimensionType.field_223228_b_;
    }
}
