// Stand-in for Minecraft's MainWindow: a window of fixed size (in pixels) and GUI scale. The GUI
// works in scaled units: 854x480 at scale 2 is 427x240.
package net.minecraft.client;

public class MainWindow {
    private final long handle;
    private final int width;
    private final int height;
    private final double scale;

    public MainWindow(long handle, int width, int height, double scale) {
        this.handle = handle;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public long func_198092_i() {
        return handle;
    }

    public int func_198109_k() {
        return width;
    }

    public int func_198091_l() {
        return height;
    }

    public int func_198105_m() {
        return width;
    }

    public int func_198083_n() {
        return height;
    }

    public double func_198100_s() {
        return scale;
    }

    public int func_198107_o() {
        return (int) Math.ceil(width / scale);
    }

    public int func_198087_p() {
        return (int) Math.ceil(height / scale);
    }
}
