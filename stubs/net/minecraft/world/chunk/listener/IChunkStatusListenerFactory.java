// Stand-in for Minecraft's IChunkStatusListenerFactory: makes a server's spawn area listener for a
// radius in chunks.
package net.minecraft.world.chunk.listener;

public interface IChunkStatusListenerFactory {
    IChunkStatusListener create(int radius);
}
