// Stand-in for Forge's ClientRegistry: adds a mod's key binding to the game's list of bindings
// (the controls options, which this stand-in has no screen or file for).
package net.minecraftforge.fml.client.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    private static final List<KeyBinding> KEY_BINDINGS = new CopyOnWriteArrayList<>();

    public static void registerKeyBinding(KeyBinding key) {
        KEY_BINDINGS.add(key);
    }
}
