// Stand-in for Minecraft's MaterialColor: the map colour of a material.
package net.minecraft.block.material;

public class MaterialColor {
    /** Brightness of the map shades 0 to 3, out of 255. */
    private static final int[] SHADES = {180, 220, 255, 135};

    public final int field_76291_p;

    public MaterialColor(int rgb) {
        this.field_76291_p = rgb;
    }

    /** The colour at a map shade, as 0xAARRGGBB. */
    public int func_151643_b(int shade) {
        int s = SHADES[shade & 3];
        int r = (field_76291_p >> 16 & 255) * s / 255;
        int g = (field_76291_p >> 8 & 255) * s / 255;
        int b = (field_76291_p & 255) * s / 255;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
