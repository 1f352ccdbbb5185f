package velrifen.client.preview.world;

import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import net.minecraft.client.Minecraft;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.server.management.PlayerProfileCache;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.chunk.listener.IChunkStatusListenerFactory;

/**
 * The preview's own server: an integrated server that no player joins, on the world folder the
 * preview generates in (saves/Preview). WorldSeed creates, starts and destroys it.
 */
public class CustomServer extends IntegratedServer
{
	/**
	 * Adds no behaviour: every argument goes to IntegratedServer unchanged, so folder and name
	 * decide which save this server opens and writes.
	 */
	public CustomServer(Minecraft mc, String folder, String name, WorldSettings settings, YggdrasilAuthenticationService authService, MinecraftSessionService sessionService, GameProfileRepository profileRepository, PlayerProfileCache profileCache, IChunkStatusListenerFactory listenerFactory)
	{
		super(mc, folder, name, settings, authService, sessionService, profileRepository, profileCache, listenerFactory);
	}
}
