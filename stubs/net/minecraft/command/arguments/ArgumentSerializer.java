// Stand-in for Minecraft's ArgumentSerializer: the serializer of an argument type without settings.
package net.minecraft.command.arguments;

import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;

public class ArgumentSerializer<T extends ArgumentType<?>> implements IArgumentSerializer<T> {
    private final Supplier<T> factory;

    public ArgumentSerializer(Supplier<T> factory) {
        this.factory = factory;
    }

    @Override
    public void func_197072_a(T argument, PacketBuffer buffer) {
    }

    @Override
    public T func_197071_b(PacketBuffer buffer) {
        return factory.get();
    }

    @Override
    public void func_212244_a(T argument, JsonObject json) {
    }
}
