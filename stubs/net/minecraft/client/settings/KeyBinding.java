// Stand-in for Minecraft's KeyBinding: a named key. Each press adds one to a count that isPressed
// takes one from. There is no keyboard here: the host presses a binding by its description.
package net.minecraft.client.settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyBinding {
    private static final Map<String, KeyBinding> BY_DESCRIPTION = new ConcurrentHashMap<>();
    private int pressTime;

    /**
     * The key code and category are ignored here; Minecraft's binding keeps both.
     */
    public KeyBinding(String description, int keyCode, String category) {
        BY_DESCRIPTION.put(description, this);
    }

    /** True once for each press since the last call. */
    public synchronized boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    /** Host: presses (and releases) the binding with this description; false when there is none. */
    public static boolean pressByName(String description) {
        KeyBinding binding = BY_DESCRIPTION.get(description);
        if (binding == null) return false;
        synchronized (binding) {
            binding.pressTime++;
        }
        return true;
    }
}
