// Stand-in for Minecraft's BufferBuilder: collects a batch of vertices. Nothing is drawn here, so
// it only keeps the begin/draw state and counts the vertices.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
    private boolean building;
    private int vertices;

    /** Begins a batch of the given GL mode and vertex format. */
    public void func_181668_a(int mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices = 0;
    }

    /**
     * Position, color and texture arguments are dropped here; only endVertex is counted.
     */
    public BufferBuilder func_225582_a_(double x, double y, double z) {
        return this;
    }

    public BufferBuilder func_227885_a_(float red, float green, float blue, float alpha) {
        return this;
    }

    public BufferBuilder func_225583_a_(float u, float v) {
        return this;
    }

    public void func_181675_d() {
        vertices++;
    }

    /** Ends the batch; returns the number of vertices it had. */
    int finish() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return vertices;
    }
}
