// Stand-in for Minecraft's KeyBinding: a named key (description, GLFW key code, category). Each
// press adds one to a count that isPressed takes one from; isKeyDown is whether its key is held.
// There is no keyboard here: the host presses a binding by its description.
package net.minecraft.client.settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.util.InputMappings;

public class KeyBinding {
    private static final Map<String, KeyBinding> BY_DESCRIPTION = new ConcurrentHashMap<>();
    private final String description;
    private final int keyCode;
    private final String category;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
        BY_DESCRIPTION.put(description, this);
    }

    public String func_151464_g() {
        return description;
    }

    public String func_151466_e() {
        return category;
    }

    /** True once for each press since the last call. */
    public synchronized boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    public boolean func_151470_d() {
        return InputMappings.func_216506_a(0L, keyCode);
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
