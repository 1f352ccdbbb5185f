// Stand-in for authlib's MinecraftSessionService: checks players' sessions online. Sign-in does
// nothing here, so it has no members the mod needs.
package com.mojang.authlib.minecraft;

public interface MinecraftSessionService {
}
