// Stand-in for Minecraft's InputMappings: whether a key (GLFW key code) is held. There is no
// keyboard here, so the host sets the held keys.
package net.minecraft.client.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputMappings {
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    /**
     * The window is ignored here; Minecraft asks GLFW for the key's state.
     */
    public static boolean func_216506_a(long window, int key) {
        return HELD.contains(key);
    }

    /** Host: holds a key down or lets it go. */
    public static void setKeyDown(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }
}
