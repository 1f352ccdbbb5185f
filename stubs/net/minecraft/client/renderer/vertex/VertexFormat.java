// Stand-in for Minecraft's VertexFormat: which data each vertex of a batch carries. Nothing is
// drawn here, so a format is only a token.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
