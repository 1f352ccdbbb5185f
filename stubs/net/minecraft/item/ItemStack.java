// Stand-in for Minecraft's ItemStack: only the number format ("#.##") the mod prints speeds and percentages with.
package net.minecraft.item;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ItemStack {
    public static final DecimalFormat field_111284_a = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
}
