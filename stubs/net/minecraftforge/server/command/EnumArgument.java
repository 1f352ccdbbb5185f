// Stand-in for Forge's EnumArgument: one of an enum's constants by its exact name.
package net.minecraftforge.server.command;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.command.ISuggestionProvider;

public class EnumArgument<T extends Enum<T>> implements ArgumentType<T> {
    private final Class<T> enumClass;
    private final DynamicCommandExceptionType invalid;

    private EnumArgument(Class<T> enumClass) {
        this.enumClass = enumClass;
        this.invalid = new DynamicCommandExceptionType(found -> new LiteralMessage("Enum constant must be one of " + Arrays.toString(enumClass.getEnumConstants()) + ", found " + found));
    }

    public static <R extends Enum<R>> EnumArgument<R> enumArgument(Class<R> enumClass) {
        return new EnumArgument<>(enumClass);
    }

    @Override
    public T parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        for (T constant : enumClass.getEnumConstants()) if (constant.name().equals(name)) return constant;
        // The cursor goes back to the start of the bad name and the error carries that position,
        // whereas Forge's parse throws without context.
        reader.setCursor(start);
        throw invalid.createWithContext(reader, name);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>();
        for (T constant : enumClass.getEnumConstants()) names.add(constant.name());
        return ISuggestionProvider.func_197005_b(names, builder);
    }
}
