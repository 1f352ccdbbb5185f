// Stand-in for Minecraft's Texture: a texture with a GL id, handed out on first use. There is no
// GPU here, so the id is only a number.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.IResourceManager;

public abstract class Texture {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    protected int field_110553_a = -1;

    /** Loads the texture's image from the resources. */
    public abstract void func_195413_a(IResourceManager manager) throws IOException;

    public int func_110552_b() {
        if (field_110553_a == -1) field_110553_a = NEXT_ID.getAndIncrement();
        return field_110553_a;
    }

    /** Releases the GL id; the next use gets a new one. */
    public void func_229148_d_() {
        field_110553_a = -1;
    }
}
