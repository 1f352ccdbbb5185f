/*
 * Lets an enum constant supply the tooltip shown when SuggestableEnumArgument suggests it.
 */
package velrifen.common.commands.arguments;

import net.minecraft.util.text.ITextComponent;

public interface ISuggestableEnum {
    public ITextComponent createSuggestion();
}
