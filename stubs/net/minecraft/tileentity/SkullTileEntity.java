// Stand-in for Minecraft's SkullTileEntity: only the static setters of the profile cache and the
// session service that player heads look their owners up with.
package net.minecraft.tileentity;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import net.minecraft.server.management.PlayerProfileCache;

public class SkullTileEntity {
    private static PlayerProfileCache profileCache;
    private static MinecraftSessionService sessionService;

    public static void func_184293_a(PlayerProfileCache cache) {
        profileCache = cache;
    }

    public static void func_184294_a(MinecraftSessionService service) {
        sessionService = service;
    }
}
