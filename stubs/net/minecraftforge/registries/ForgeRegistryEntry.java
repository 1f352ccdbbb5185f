// Stand-in for Forge's ForgeRegistryEntry: holds the registry name of a registered value.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public abstract class ForgeRegistryEntry<V> implements IForgeRegistryEntry<V> {
    private ResourceLocation registryName;

    @SuppressWarnings("unchecked")
    public final V setRegistryName(String name) {
        // No mod-id prefix and no check for a name already set, unlike Forge.
        this.registryName = new ResourceLocation(name);
        return (V) this;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return registryName;
    }
}
