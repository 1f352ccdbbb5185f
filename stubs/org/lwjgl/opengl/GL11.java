// Stand-in for LWJGL's GL11, part of the renderer stand-in: OpenGL needs a GPU context that no
// machine here has, so the calls change nothing. The constants are OpenGL's values.
package org.lwjgl.opengl;

public class GL11 {
    public static final int GL_QUADS = 7;
    public static final int GL_SCISSOR_TEST = 3089;

    public static void glEnable(int cap) {
    }

    public static void glDisable(int cap) {
    }

    public static void glScissor(int x, int y, int width, int height) {
    }
}
