// Stand-in for Minecraft's IntegratedServer: the server of a single player game, in the game's
// saves folder.
package net.minecraft.server.integrated;

import java.io.File;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(File worldFolder, long seed) {
        super(worldFolder, seed);
    }

    @Override
    public boolean func_71264_H() {
        return true;
    }
}
