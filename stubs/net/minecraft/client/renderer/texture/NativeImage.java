// Stand-in for Minecraft's NativeImage: an image's pixels, each an int with the bytes R, G, B, A
// from low to high (0xAABBGGRR). Reading decodes no image data: a read gives a blank image.
// Writing a file makes a real PNG of the pixels.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    /**
     * Only the RGBA layout exists here; the real image also has other pixel formats.
     */
    private int[] pixels;

    /** A new image with every pixel 0; the flag (clear the memory) changes nothing here. */
    public NativeImage(int width, int height, boolean clear) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads an image from a stream: the data is not decoded, so the result is a blank 1x1 image. */
    public static NativeImage func_195713_a(InputStream in) throws IOException {
        return new NativeImage(1, 1, true);
    }

    public int func_195702_a() {
        return width;
    }

    public int func_195714_b() {
        return height;
    }

    public int func_195709_a(int x, int y) {
        return pixels()[index(x, y)];
    }

    public void func_195700_a(int x, int y, int abgr) {
        pixels()[index(x, y)] = abgr;
    }

    /** Uploads a part of the image to the bound texture: no GPU here, so it only closes when asked. */
    public void func_227788_a_(int level, int xOffset, int yOffset, int skipPixels, int skipRows, int width, int height, boolean blur, boolean autoClose) {
        pixels();
        if (autoClose) close();
    }

    /** Writes the image to a PNG file. */
    public void func_209270_a(File file) throws IOException {
        int[] data = pixels();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < data.length; i++) {
            int c = data[i];
            // 0xAABBGGRR to 0xAARRGGBB: swap the red and blue bytes.
            image.setRGB(i % width, i / width, (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF));
        }
        if (!ImageIO.write(image, "png", file)) throw new IOException("No PNG writer");
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        return y * width + x;
    }
}
