// Stand-in for Minecraft's WorldLightManager: light is not computed here, a chunk only records that
// it was lit.
package net.minecraft.world.lighting;

public class WorldLightManager {
}
