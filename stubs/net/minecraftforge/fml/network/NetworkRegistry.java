// Stand-in for Forge's NetworkRegistry: makes the mod's channel.
package net.minecraftforge.fml.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public class NetworkRegistry {
    /**
     * The version supplier and both predicates are ignored here, while Forge checks them when a
     * connection is made.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientVersions, Predicate<String> serverVersions) {
        return new SimpleChannel(name);
    }
}
