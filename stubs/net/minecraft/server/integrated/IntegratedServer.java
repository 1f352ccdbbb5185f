// Stand-in for Minecraft's IntegratedServer: the server of a single player game, in the game's
// saves folder.
package net.minecraft.server.integrated;

import java.io.File;

import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerProfileCache;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.chunk.listener.IChunkStatusListenerFactory;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(File worldFolder, long seed) {
        super(worldFolder, seed);
    }

    /**
     * The game's server for saves/&lt;folder&gt; with the settings' seed. Sign-in does nothing here and
     * no spawn area is prepared, so the services and the listener factory go unused.
     */
    public IntegratedServer(Minecraft game, String folder, String name, WorldSettings settings, YggdrasilAuthenticationService authService,
            MinecraftSessionService sessionService, GameProfileRepository profileRepository, PlayerProfileCache profileCache, IChunkStatusListenerFactory listenerFactory) {
        this(new File(game.field_71412_D, "saves/" + folder), settings.func_77160_d());
    }

    @Override
    public boolean func_71264_H() {
        return true;
    }
}
