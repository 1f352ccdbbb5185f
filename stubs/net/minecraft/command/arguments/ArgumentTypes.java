// Stand-in for Minecraft's ArgumentTypes: the ids and serializers of the argument types.
package net.minecraft.command.arguments;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/**
 * Only records ids and serializers, rejecting a class or id given twice; Minecraft also reads them
 * to send command trees.
 */
public class ArgumentTypes {
    private static final Map<Class<?>, ResourceLocation> IDS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, IArgumentSerializer<?>> SERIALIZERS = new LinkedHashMap<>();

    public static <T extends ArgumentType<?>> void func_218136_a(String id, Class<? super T> type, IArgumentSerializer<T> serializer) {
        ResourceLocation name = new ResourceLocation(id);
        if (IDS.containsKey(type) || SERIALIZERS.containsKey(name)) throw new IllegalArgumentException("Argument type " + id + " is already registered");
        IDS.put(type, name);
        SERIALIZERS.put(name, serializer);
    }
}
