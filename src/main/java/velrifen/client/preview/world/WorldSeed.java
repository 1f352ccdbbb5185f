/*
 * Captures the settings of a world-creation screen so that a preview server can be started with
 * the same settings. The constructor reads the screen's parent screen, name field, seed field and
 * save folder name through ReflectionHelper. loadSeed then turns the seed field's text into a
 * numeric seed and builds a WorldSettings from it, and setSeed repeats this after a new seed is
 * written in. createServer starts a CustomServer from the stored name and settings and places it
 * in Minecraft's integratedServer field, and destroyServer undoes that. Static helpers locate and
 * empty the "saves/Preview" folder.
 */
package velrifen.client.preview.world;

import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;
import com.mojang.datafixers.Dynamic;
import com.mojang.datafixers.types.JsonOps;

import java.io.File;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.CreateWorldScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.crash.CrashReport;
import net.minecraft.crash.CrashReportCategory;
import net.minecraft.crash.ReportedException;
import net.minecraft.nbt.NBTDynamicOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerProfileCache;
import net.minecraft.tileentity.SkullTileEntity;
import net.minecraft.util.StringUtils;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;
import net.minecraft.world.chunk.listener.ChainedChunkStatusListener;
import net.minecraft.world.chunk.listener.TrackingChunkStatusListener;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.common.DimensionManager;

import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.ReflectionHelper;

public class WorldSeed
{
	/**
	 * The wrapped creation screen, returned by getPrevScreen and read again by createSettings and
	 * loadSeed.
	 */
	CreateWorldScreen prev;
	Screen mainMenu;
	
	TextFieldWidget nameField;
	TextFieldWidget seedField;
	/**
	 * Save folder name read from the screen, returned by getMapName; createServer does not use it.
	 */
	String folder;
	
	String name;
	
	/**
	 * After loadSeed this holds the seed actually used, because an empty or zero seed is replaced
	 * with a random long.
	 */
	long seed;
	
	/**
	 * Null until the first loadSeed, which calls createSettings; later loads rebuild the settings
	 * from this value.
	 */
	WorldSettings settings;

	/**
	 * Every lookup passes two alternative field names. loadSeed must run last because it reads
	 * nameField, seedField and prev.
	 */
	public WorldSeed(CreateWorldScreen original) 
	{
		prev = original;
		
		mainMenu = ReflectionHelper.getValueSave(CreateWorldScreen.class, original, new String[]{"parentScreen","field_146332_f"});
		nameField = ReflectionHelper.getValueSave(CreateWorldScreen.class, original, new String[]{"worldNameField","field_146333_g"});
		seedField = ReflectionHelper.getValueSave(CreateWorldScreen.class, original, new String[]{"worldSeedField","field_146335_h"});
		folder = ReflectionHelper.getValueSave(CreateWorldScreen.class, original, new String[]{"saveDirName","field_146336_i"});
		
		loadSeed();
	}
	
	/**
	 * The seed is written both to the field and to the screen's worldSeed field, and then
	 * reloaded. Since settings is already set, loadSeed takes the rebuild branch and keeps the
	 * other options.
	 */
	public void setSeed(String seedName)
	{
		seedField.func_146180_a(seedName);
		ReflectionHelper.setValueSave(CreateWorldScreen.class, prev, seedName, "worldSeed","field_219022_p");
		loadSeed();
	}
	
	/**
	 * Any Throwable is turned into a ReportedException whose crash report records the level ID
	 * "Preview" and the world name.
	 */
	@SuppressWarnings("deprecation")
	public CustomServer createServer()
	{
		Minecraft mc = Minecraft.func_71410_x();
		
        System.gc();

		try
		{
            // Each preview start uses a fresh random client token for the authentication service.
            YggdrasilAuthenticationService yggdrasilAuthService = new YggdrasilAuthenticationService(mc.func_110437_J(), UUID.randomUUID().toString());
            MinecraftSessionService sessionService = yggdrasilAuthService.createMinecraftSessionService();
            GameProfileRepository profileRepository = yggdrasilAuthService.createProfileRepository();
            PlayerProfileCache profileCache = new PlayerProfileCache(profileRepository, new File(mc.field_71412_D, MinecraftServer.field_152367_a.getName()));
            
	        SkullTileEntity.func_184293_a(profileCache);
	        SkullTileEntity.func_184294_a(sessionService);
	        PlayerProfileCache.func_187320_a(false);
	        
			// The chunk listener factory wraps a TrackingChunkStatusListener for the given view
			// distance in a ChainedChunkStatusListener whose callback does nothing.
			CustomServer server = new CustomServer(mc, "Preview", name, settings, yggdrasilAuthService, sessionService, profileRepository, profileCache, (viewDistance) -> 
			{
                TrackingChunkStatusListener trackingChunkStatusListener = new TrackingChunkStatusListener(viewDistance);
                trackingChunkStatusListener.func_219521_a();
                return new ChainedChunkStatusListener(trackingChunkStatusListener,(status) -> {});
			});
			
	        server.func_71256_s();
	        
	        // Registers the preview server as the client's integrated server
			ReflectionHelper.setValueSave(Minecraft.class, mc, server, "integratedServer","field_71437_Z");
	        
	        // Every DimensionType is pinned with keepLoaded while the preview runs; destroyServer
	        // clears the same flags.
	        for(DimensionType type : DimensionType.func_212681_b())
	        	DimensionManager.keepLoaded(type, true);
	        
			return server;
		}
		catch (Throwable throwable)
		{
			CrashReport crashreport = CrashReport.func_85055_a(throwable, "Starting integrated server");
			CrashReportCategory crashreportcategory = crashreport.func_85058_a("Starting integrated server");
			crashreportcategory.func_71507_a("Level ID", "Preview");
			crashreportcategory.func_71507_a("Level Name", name);
			throw new ReportedException(crashreport);
		}
	}
	
	/**
	 * Does nothing for a null server or when func_71241_aa is true. The dimensions are unpinned
	 * and the ServerManager task is dropped before the server is stopped, and only after that is
	 * the integratedServer field set by createServer cleared.
	 */
	public void destroyServer(CustomServer server)
	{
		if(server != null && !server.func_71241_aa())
		{
	        for(DimensionType type : DimensionType.func_212681_b())
	        	DimensionManager.keepLoaded(type, false);

	    	if(ServerManager.INSTANCE.isRunning())
	    		ServerManager.INSTANCE.removeTask(null, (v) -> {});
			
			server.func_71263_m(true);
			ReflectionHelper.setValueSave(Minecraft.class, Minecraft.func_71410_x(), null, "integratedServer","field_71437_Z");
		}
	}
	
	/**
	 * Example: text "12345" gives seed 12345, while "hello" gives "hello".hashCode(). Empty text
	 * gives 0, which is replaced by new Random().nextLong(). The field is then rewritten with the
	 * decimal seed, so a later call parses it back to the same number.
	 */
	private void loadSeed() 
	{
		this.name = this.nameField.func_146179_b();
		long parsed = makeSeed(this.seedField.func_146179_b());
		this.seed = parsed == 0 ? new Random().nextLong() : parsed;
		
		this.seedField.func_146180_a(Long.toString(seed));
		
		if(this.settings == null)
			createSettings();
		else
		{
			// Existing settings are rebuilt with the new seed, keeping game type, structures,
			// hardcore, world type and the screen's generator options.
			this.settings.func_77165_h().onGUICreateWorldPress();
	        WorldSettings worldsettings = new WorldSettings(this.seed, this.settings.func_77162_e(), this.settings.func_77164_g(), this.settings.func_77158_f(), this.settings.func_77165_h());
	        worldsettings.func_205390_a(Dynamic.convert(NBTDynamicOps.field_210820_a, JsonOps.INSTANCE, this.prev.field_146334_a));
	        // The flags are copied over in the pairs used by createSettings: func_77167_c goes
	        // with func_77159_a (bonus), and func_77163_i goes with func_77166_b (cheats).
	        if (this.settings.func_77167_c())
	           worldsettings.func_77159_a();
	        if (this.settings.func_77163_i())
	           worldsettings.func_77166_b();
	        this.settings = worldsettings;
		}
	}
	
	@SuppressWarnings({ "deprecation", })
	private void createSettings()
	{
		// selectedIndex indexes WorldType.field_77139_a below, so it must be a valid index into
		// that array.
		int selectedIndex = ReflectionHelper.getValueSave(CreateWorldScreen.class, prev, new String[]{"selectedIndex","field_146331_K"});
		GameType gameType = GameType.func_77142_a(ReflectionHelper.getValueSave(CreateWorldScreen.class, prev, new String[]{"gameMode","field_146342_r"}));
		boolean generate = ReflectionHelper.getValueSave(CreateWorldScreen.class, prev, new String[]{"generateStructuresEnabled","field_146341_s"});
		boolean hardcore = ReflectionHelper.getValueSave(CreateWorldScreen.class, prev, new String[]{"hardCoreMode","field_146337_w"});
		boolean cheats = ReflectionHelper.getValueSave(CreateWorldScreen.class, prev, new String[]{"allowCheats","field_146340_t"});
		boolean bonus = ReflectionHelper.getValueSave(CreateWorldScreen.class, prev, new String[]{"bonusChestEnabled","field_146338_v"});
		
		WorldType.field_77139_a[selectedIndex].onGUICreateWorldPress();
	    
        WorldSettings worldsettings = new WorldSettings(this.seed, gameType, generate, hardcore, WorldType.field_77139_a[selectedIndex]);
        worldsettings.func_205390_a(Dynamic.convert(NBTDynamicOps.field_210820_a, JsonOps.INSTANCE, this.prev.field_146334_a));
        
        // Cheats and bonus chest are only applied when hardcore is off. For example, cheats on
        // with hardcore on leaves both unset.
        if (cheats && !hardcore)
           worldsettings.func_77166_b();

        if (bonus && !hardcore)
           worldsettings.func_77159_a();
      
        this.settings = worldsettings;
	}
	
	/**
	 * Returns 0 when StringUtils.func_151246_b(value) is true, and otherwise returns the parsed
	 * long, falling back to hashCode on NumberFormatException. For example, "-7" gives -7, and "0"
	 * gives 0, which loadSeed treats like an empty seed.
	 */
	public static long makeSeed(String value)
	{
		try 
		{
			return !StringUtils.func_151246_b(value) ? Long.parseLong(value) : 0;
		}
		catch(NumberFormatException e)
		{
			return value.hashCode();
		}
	}
	
	public static File getPreviewFolder()
	{
		// Resolved inside the directory held by the Minecraft instance; getMapFolder nests
		// "previewData" under it.
		return new File(Minecraft.func_71410_x().field_71412_D, "saves/Preview");
	}
	
	public static File getMapFolder()
	{
		return new File(getPreviewFolder(), "previewData");
	}
	
	/**
	 * Passes itself as false, so the contents are deleted but the Preview folder itself is kept.
	 */
	public static void removePreview()
	{
		remove(getPreviewFolder(), false);
	}
	
	/**
	 * Deletion is depth-first: children are always removed with itself set to true before their
	 * parent, because File.delete does not remove a non-empty directory. A path that does not
	 * exist is a no-op.
	 */
	public static void remove(File file, boolean itself)
	{
		if(file.exists())
		{
			if(file.isDirectory())
				for(File child : file.listFiles())
					remove(child, true);
			if(itself)
				file.delete();
		}
	}
	
	public Screen getPrevScreen()
	{
		return prev;
	}
	
	public Screen getMainMenu()
	{
		return mainMenu;
	}

	public String getSeedString()
	{
		return this.seedField.func_146179_b();
	}

	public long getSeed() 
	{
		return this.seed;
	}

	public String getMapName() 
	{
		return this.folder;
	}	
}
