/*
 * Parses a two-part center argument of the form "x z" into a CenterLocation and offers preset
 * completions with tooltips. parse reads one coordinate, requires a single space, then reads the
 * second, both through ICoordinate.parseCoordinate; if the space is missing, the reader is rewound
 * to where the argument began and POS_INCOMPLETE is raised. Suggestions come from the fixed
 * SUGGESTIONS table, matched by case-insensitive prefix. getBlockPos resolves a parsed argument
 * against a command source, giving chunk coordinates in x and z with y fixed at 0.
 */
package velrifen.common.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.ILocationArgument;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;

public class CenterArgument implements ArgumentType<ILocationArgument> {
    /**
     * Sample inputs returned by getExamples; the b suffix marks a block count that
     * ICoordinate.parseNumber turns into chunks.
     */
    private static final Collection<String> EXAMPLES = ObjectArrayList.wrap(new String[] {"0 0", "~ ~", "^ ^", "^1 ^-5", "~1 ~-5", "0b 0","^1b ^-5b","~1 ~-5b"});
    /**
     * Also raised by ICoordinate.parseCoordinate when a coordinate is missing entirely.
     */
    public static final SimpleCommandExceptionType POS_INCOMPLETE = new SimpleCommandExceptionType(new StringTextComponent("Center Coordinate Incomplete"));

    /**
     * Presets for completion: each entry's first string is inserted whole and its second string is
     * shown as the tooltip.
     */
    public static final SuggestionEntry[] SUGGESTIONS = new SuggestionEntry[] {
            new SuggestionEntry("0 0","Chunk Position"),
            new SuggestionEntry("~ ~", "Player Position (~)"),
            new SuggestionEntry("^ ^", "Spawn Point (^)"),
            new SuggestionEntry("1b 100", "Block Position, (b)"),
            new SuggestionEntry("^100 ^", "Spawn Point with Chunk Offset (^)"),
            new SuggestionEntry("^100b 100", "Spawn Point with Block Offset (^)"),
            new SuggestionEntry("~100 ~", "Player Position with Chunk Offset (~)"),
            new SuggestionEntry("~100b ^100", "Player Position with Block Offset (~)")
    };


    public static CenterArgument center() {
        return new CenterArgument();
    }

    @Override
    public ILocationArgument parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ICoordinate coord = ICoordinate.parseCoordinate(reader);
        if(reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            // An empty second coordinate is incomplete as well.
            return new CenterLocation(coord,ICoordinate.parseCoordinate(reader));
        }
        // Rewinding first makes the error point at the start of the argument rather than after the
        // first coordinate, e.g. input "5" reports at the 5.
        reader.setCursor(start);
        throw POS_INCOMPLETE.createWithContext(reader);
    }

    public<S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Each space-separated token is checked against every preset; an empty remainder splits
        // into one empty token, which is a prefix of every entry, so all eight presets are
        // offered. A preset that matches several tokens is suggested once per match.
        String[] value = builder.getRemaining().split(" ");
        for(int i = 0; i < value.length;i++) {
            for(int j = 0; j < SUGGESTIONS.length;j++) {
                if(SUGGESTIONS[j].matches(value[i]))
                    SUGGESTIONS[j].suggest(builder);
            }
        }
        return builder.buildFuture();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSource> context, String name) throws CommandSyntaxException {
        // The stored argument is resolved through CenterLocation, so the BlockPos holds chunk
        // coordinates rather than block coordinates.
        return context.getArgument(name, ILocationArgument.class).func_197280_c(context.getSource());
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }

    public static class SuggestionEntry {
        String entry;
        String tooltip;

        public SuggestionEntry(String entry, String tooltip) {
            this.entry = entry;
            this.tooltip = tooltip;
        }

        public boolean matches(String s) {
            // Case-insensitive prefix test on the whole preset text, e.g. "~1" matches "~100 ~"
            // and "~100b ^100" but not "~ ~".
            return entry.toLowerCase(Locale.ROOT).startsWith(s.toLowerCase(Locale.ROOT));
        }

        public void suggest(SuggestionsBuilder builder) {
            builder.suggest(entry,new LiteralMessage(tooltip));
        }
    }
}
