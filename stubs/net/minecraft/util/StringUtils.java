// Stand-in for Minecraft's StringUtils: the one null-or-empty check the mod uses.
package net.minecraft.util;

public class StringUtils {
    public static boolean func_151246_b(String s) {
        return s == null || s.isEmpty();
    }
}
