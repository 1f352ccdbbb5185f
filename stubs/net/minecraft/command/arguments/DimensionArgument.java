// Stand-in for Minecraft's DimensionArgument: a dimension given by its id.
package net.minecraft.command.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.command.ISuggestionProvider;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.dimension.DimensionType;

public class DimensionArgument implements ArgumentType<DimensionType> {
    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown type of dimension '" + id + "'"));

    public static DimensionArgument func_212595_a() {
        return new DimensionArgument();
    }

    @Override
    public DimensionType parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        DimensionType type = DimensionType.func_193417_a(id);
        if (type == null) {
            // This rewinds the reader and gives the error context; Minecraft's unknown-dimension
            // error has no context.
            reader.setCursor(start);
            throw INVALID.createWithContext(reader, id);
        }
        return type;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (DimensionType type : DimensionType.func_212681_b()) ids.add(type.getRegistryName());
        return ISuggestionProvider.func_197014_a(ids, builder);
    }
}
