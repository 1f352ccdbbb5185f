// Stand-in for Minecraft's SaveHandler: the save folder of a world.
package net.minecraft.world.storage;

import java.io.File;

public class SaveHandler {
    private final File folder;

    public SaveHandler(File folder) {
        this.folder = folder;
    }

    public File func_75765_b() {
        return folder;
    }
}
