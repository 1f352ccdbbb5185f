// Stand-in for Minecraft's GenerationSettings: the settings of a chunk generator (none here).
package net.minecraft.world.gen;

public class GenerationSettings {
}
