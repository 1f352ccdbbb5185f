/*
 * Brigadier argument that parses a chunk radius and rejects values outside an inclusive minimum
 * and maximum. Reading the number, including the block suffix, is left to ICoordinate.parseNumber.
 * This class only checks the bounds and reports the value it found.
 */
package velrifen.common.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;

/**
 * A radius in chunks within bounds; like the center coordinates it may be given in blocks with a b
 * suffix, "1600b" being 100 chunks.
 */
public class RadiusArgument implements ArgumentType<Integer> {
    private static final Collection<String> EXAMPLES = ObjectArrayList.wrap(new String[] {"0", "100", "1600b"});

    final int minimum;
    final int maximum;
    final DynamicCommandExceptionType tooLow;
    final DynamicCommandExceptionType tooHigh;

    private RadiusArgument(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
        // The messages are built once per instance and capture its own bounds, so an error always
        // names the limit of the argument that failed.
        this.tooLow = new DynamicCommandExceptionType(found -> new LiteralMessage("Radius must not be less than " + minimum + ", found " + found));
        this.tooHigh = new DynamicCommandExceptionType(found -> new LiteralMessage("Radius must not be more than " + maximum + ", found " + found));
    }

    public static RadiusArgument integer() {
        return integer(0);
    }

    public static RadiusArgument integer(int minimum) {
        // Integer.MAX_VALUE as the maximum means the upper check can never fail for a parsed int.
        return integer(minimum, Integer.MAX_VALUE);
    }

    public static RadiusArgument integer(int minimum, int maximum) {
        return new RadiusArgument(minimum, maximum);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int radius = ICoordinate.parseNumber(reader);
        if (radius < minimum || radius > maximum) {
            // The cursor is put back to where the number began, so the error marks the whole
            // value. For example, 30000 against a maximum of 25000 is marked from its first digit,
            // and tooHigh is chosen because 30000 is not below the minimum.
            reader.setCursor(start);
            throw (radius < minimum ? tooLow : tooHigh).createWithContext(reader, radius);
        }
        return radius;
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }
}
