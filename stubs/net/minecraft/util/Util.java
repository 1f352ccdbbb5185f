// Stand-in for Minecraft's Util: the operating system, which opens links in a browser. There is
// no browser here, so opening a link does nothing.
package net.minecraft.util;

public class Util {
    private static final OS OS_INSTANCE = new OS();

    public static OS func_110647_a() {
        return OS_INSTANCE;
    }

    public static class OS {
        public void func_195640_a(String url) {
        }
    }
}
