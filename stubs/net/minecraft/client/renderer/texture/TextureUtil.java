// Stand-in for Minecraft's TextureUtil: reserves texture storage on the GPU, which does not exist
// here, so it does nothing.
package net.minecraft.client.renderer.texture;

public class TextureUtil {
    public static void func_225681_a_(int textureId, int mipmapLevel, int width, int height) {
    }
}
