// Stand-in for Minecraft's Material: whether a block blocks movement, and its map colour.
package net.minecraft.block.material;

/**
 * Keeps only map colour and movement blocking; Minecraft's Material also has liquid, flammable,
 * replaceable and push-reaction flags.
 */
public class Material {
    public static final Material AIR = new Material(0, false);
    public static final Material ROCK = new Material(0x707070, true);
    public static final Material EARTH = new Material(0x976D4D, true);
    public static final Material ORGANIC = new Material(0x7FB238, true);
    public static final Material SAND = new Material(0xF7E9A3, true);
    public static final Material WATER = new Material(0x4040FF, false);
    public static final Material LAVA = new Material(0xFF0000, false);
    public static final Material WOOD = new Material(0x8F7748, true);
    public static final Material LEAVES = new Material(0x007C00, true);
    public static final Material PLANTS = new Material(0x007C00, false);
    public static final Material IRON = new Material(0xA7A7A7, true);
    public static final Material NETHER = new Material(0x700200, true);

    private final MaterialColor color;
    private final boolean solid;

    public Material(int rgb, boolean solid) {
        this.color = new MaterialColor(rgb);
        this.solid = solid;
    }

    public MaterialColor func_151565_r() {
        return color;
    }

    public boolean func_76230_c() {
        return solid;
    }
}
