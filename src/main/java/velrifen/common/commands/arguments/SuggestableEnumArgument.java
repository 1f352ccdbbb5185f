/*
 * Command argument type that accepts a constant of an enum implementing ISuggestableEnum. parse
 * reads an unquoted word and looks it up with Enum.valueOf, turning an unknown name into
 * INVALID_VALUE. Suggestions and examples list the constants by toString, and each suggestion
 * carries the constant's createSuggestion text as its tooltip. The nested Serializer sends only
 * the enum's class name over the network and into JSON, and rebuilds the argument by loading that
 * class by name.
 */
package velrifen.common.commands.arguments;

import com.google.gson.JsonObject;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.command.arguments.IArgumentSerializer;
import net.minecraft.network.PacketBuffer;

public class SuggestableEnumArgument<T extends Enum<T> & ISuggestableEnum> implements ArgumentType<T> {
    private static final DynamicCommandExceptionType INVALID_VALUE = new DynamicCommandExceptionType(name -> new LiteralMessage("Unknown Value: " + name));
    /**
     * Set once at construction; parsing, suggestions, examples and the serializer all read the
     * constants or the class name from it.
     */
    Class<T> enumClass;

    private SuggestableEnumArgument(Class<T> e) {
        this.enumClass = e;
    }

    public static<R extends Enum<R> & ISuggestableEnum>SuggestableEnumArgument<R> enumArgument(Class<R> e) {
        return new SuggestableEnumArgument<R>(e);
    }

    @Override
    public T parse(StringReader reader) throws CommandSyntaxException {
        // The match is exact and case-sensitive; an unknown name is a syntax error.
        String name = reader.readUnquotedString();
        try {
            return Enum.valueOf(this.enumClass, name);
        } catch (IllegalArgumentException e) {
            // The unknown word is passed on, so the message reads "Unknown Value: " followed by
            // it.
            throw INVALID_VALUE.createWithContext(reader, name);
        }
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Lowercasing both sides makes the prefix match case-insensitive; an empty remainder
        // matches every constant.
        String s = builder.getRemaining().toLowerCase(Locale.ROOT);
        Stream.of(enumClass.getEnumConstants()).filter((result) -> {
            return result.toString().toLowerCase(Locale.ROOT).startsWith(s);
        }).forEach((result) -> {
            builder.suggest(result.toString(), result.createSuggestion());
        });
        return builder.buildFuture();
    }

    @Override
    public Collection<String> getExamples() {
        return Stream.of(enumClass.getEnumConstants()).map(Object::toString).collect(Collectors.toList());
    }

    /** ArgumentType Class to send over network */
    public static class Serializer implements IArgumentSerializer<SuggestableEnumArgument<?>> {

        @Override
        public void func_197072_a(SuggestableEnumArgument<?> argument, PacketBuffer buffer) {
            // Only the fully qualified class name is written, so the reading side must be able to
            // load the same class.
            buffer.func_180714_a(argument.enumClass.getName());
        }

        @Override
        public SuggestableEnumArgument<?> func_197071_b(PacketBuffer buffer) {
            try {
                String name = buffer.func_218666_n();
                // The class comes back untyped, so a raw SuggestableEnumArgument is built; a name
                // that can't be loaded yields null instead of an argument.
                return new SuggestableEnumArgument(Class.forName(name));
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        @Override
        public void func_212244_a(SuggestableEnumArgument<?> argument, JsonObject json) {
            // The JSON form stores the same class name under the "enum" key.
            json.addProperty("enum", argument.enumClass.getName());
        }
    }
}
