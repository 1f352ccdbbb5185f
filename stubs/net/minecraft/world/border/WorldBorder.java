// Stand-in for Minecraft's WorldBorder: a square border given by its center and diameter in blocks.
package net.minecraft.world.border;

public class WorldBorder {
    private double centerX, centerZ;
    private double diameter = 60_000_000;

    public double func_177731_f() {
        return centerX;
    }

    public double func_177721_g() {
        return centerZ;
    }

    /** The diameter in blocks. */
    public int func_177722_l() {
        return (int) diameter;
    }

    /**
     * These setters notify no listeners, unlike Minecraft's.
     */
    public void func_177739_c(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void func_177750_a(double diameter) {
        this.diameter = diameter;
    }
}
