// Stand-in for Minecraft's PlayerProfileCache: the known player profiles, kept in a file of the
// game folder, looked up through the profile repository. Nothing here asks it for a profile.
package net.minecraft.server.management;

import java.io.File;

import com.mojang.authlib.GameProfileRepository;

public class PlayerProfileCache {
    private static boolean onlineMode = true;
    private final GameProfileRepository repository;
    private final File file;

    public PlayerProfileCache(GameProfileRepository repository, File file) {
        this.repository = repository;
        this.file = file;
    }

    /** setOnlineMode: whether profiles are looked up online. */
    public static void func_187320_a(boolean online) {
        onlineMode = online;
    }
}
