// Stand-in for Minecraft's ITextComponent: a piece of chat text with a style and appended siblings.
package net.minecraft.util.text;

import com.mojang.brigadier.Message;

public interface ITextComponent extends Message {
    // Appends a sibling; returns this.
    ITextComponent func_150257_a(ITextComponent sibling);

    // Appends a plain text sibling; returns this.
    ITextComponent func_150258_a(String text);

    // Applies one formatting to this component's style; returns this.
    ITextComponent func_211708_a(TextFormatting format);

    // Applies each formatting in turn; returns this.
    ITextComponent func_211709_a(TextFormatting... formats);

    // The text with section-sign codes before each styled part.
    String func_150254_d();

    // The plain text of this component and all its siblings.
    @Override
    String getString();
}
