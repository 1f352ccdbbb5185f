// Stand-in for Minecraft's IResourceManager: only the type a texture's load method receives.
package net.minecraft.resources;

public interface IResourceManager {
}
