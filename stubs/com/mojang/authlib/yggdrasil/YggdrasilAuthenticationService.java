// Stand-in for authlib's YggdrasilAuthenticationService: makes the session service and the
// profile repository. Sign-in does nothing here, so both do nothing.
package com.mojang.authlib.yggdrasil;

import java.net.Proxy;

import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;

public class YggdrasilAuthenticationService {
    /**
     * Proxy and clientToken are ignored here.
     */
    public YggdrasilAuthenticationService(Proxy proxy, String clientToken) {
    }

    public MinecraftSessionService createMinecraftSessionService() {
        return new MinecraftSessionService() {};
    }

    public GameProfileRepository createProfileRepository() {
        return new GameProfileRepository() {};
    }
}
