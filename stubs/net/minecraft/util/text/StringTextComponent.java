// Stand-in for Minecraft's StringTextComponent: literal text. Siblings inherit the style they don't set.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class StringTextComponent implements ITextComponent {
    private final String text;
    private final List<ITextComponent> siblings = new ArrayList<>();
    /**
     * The game keeps colour and styles in a Style object; here they are fields.
     */
    private TextFormatting color;                                              // null: inherited
    private final EnumSet<TextFormatting> styles = EnumSet.noneOf(TextFormatting.class);

    public StringTextComponent(String text) {
        this.text = text;
    }

    @Override
    public ITextComponent func_150257_a(ITextComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public ITextComponent func_150258_a(String text) {
        return func_150257_a(new StringTextComponent(text));
    }

    @Override
    public ITextComponent func_211708_a(TextFormatting format) {
        if (format == TextFormatting.RESET) {
            color = null;
            styles.clear();
        } else if (format.isColor()) {
            color = format;
        } else {
            styles.add(format);
        }
        return this;
    }

    @Override
    public ITextComponent func_211709_a(TextFormatting... formats) {
        for (TextFormatting format : formats) func_211708_a(format);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (ITextComponent sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public String func_150254_d() {
        StringBuilder sb = new StringBuilder();
        appendFormatted(sb, null, EnumSet.noneOf(TextFormatting.class));
        return sb.toString();
    }

    // Each non-empty part is its codes, its text and a reset, as the game writes it.
    private void appendFormatted(StringBuilder sb, TextFormatting parentColor, EnumSet<TextFormatting> parentStyles) {
        TextFormatting c = color != null ? color : parentColor;
        EnumSet<TextFormatting> s = EnumSet.copyOf(parentStyles);
        s.addAll(styles);
        if (!text.isEmpty()) {
            if (c != null) sb.append(c);
            for (TextFormatting style : s) sb.append(style);
            sb.append(text).append(TextFormatting.RESET);
        }
        for (ITextComponent sibling : siblings) {
            // A sibling of another kind gets none of this component's colour or styles here, while
            // the game's siblings of every kind inherit the parent style.
            if (sibling instanceof StringTextComponent) ((StringTextComponent) sibling).appendFormatted(sb, c, s);
            else sb.append(sibling.func_150254_d());
        }
    }
}
