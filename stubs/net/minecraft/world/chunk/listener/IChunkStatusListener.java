// Stand-in for Minecraft's IChunkStatusListener: follows the chunks of the spawn area while a
// server prepares it. The stand-in server prepares no spawn area, so nothing reports to it.
package net.minecraft.world.chunk.listener;

/**
 * Declares none of the methods of Minecraft's interface, so nothing can report to a listener here.
 */
public interface IChunkStatusListener {
}
