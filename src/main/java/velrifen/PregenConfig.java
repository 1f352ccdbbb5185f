/*
 * Builds one Forge config spec and registers it as a common config file. The spec has a general
 * table for pregeneration and deletion limits and a client table for the two overlays. It is built
 * in the private constructor, which runs once when the class loads its eager singleton. Each
 * public final field keeps the handle that is later read for its setting.
 */
package velrifen;

import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.EnumValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import velrifen.base.api.Align;

public class PregenConfig {

    /**
     * Created during class loading, so the first access to PregenConfig builds and registers the
     * spec.
     */
    public final static PregenConfig INSTANCE = new PregenConfig();

    /**
     * Finished spec from builder.build(), holding every value defined below.
     */
    ForgeConfigSpec generalConfig;

    public final IntValue threadingRule;
    public final BooleanValue agressiveGeneration;
    public final IntValue playerLimit;
    public final IntValue deletionTimeLimit;
    public final BooleanValue tracker;
    public final BooleanValue autoRestart;
    public final BooleanValue pregenOverlay;
    public final EnumValue<Align> pregenHAlign;
    public final EnumValue<Align> pregenVAlign;
    public final DoubleValue pregenZoom;
    public final BooleanValue trackerOverlay;
    public final EnumValue<Align> trackerHAlign;
    public final EnumValue<Align> trackerVAlign;
    public final DoubleValue trackerZoom;
    public final ConfigValue<String> detailDimension;

    private PregenConfig(){
        MinecraftForge.EVENT_BUS.register(this);
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push opens a nested TOML table and each pop closes the last one, so the keys below
        // are written under general until the matching pop.
        builder.push("general");
        builder.comment("Defines how many Dimensions can be generated at the same time, this is due to thread limitations mcs worldgen has. 0 => Single Dimension, 1 => Up to 3 dimensions (Ensures each dimension has at least 2 threads), 2 => Up to 5 Dimensions (Dimensions will fight over CPU Threads due to limitations)");
        // Only 0, 1 and 2 are in range.
        threadingRule = builder.defineInRange("Threading Rule", 0, 0, 2);
        builder.comment("Defines how the velrifen processes the Chunks. True => will cause a lot more CPU/Server usage, but can be faster, False => more cpu friendly but can be slower. NOTE: Pregen without agressive pregeneration is already very fast. This is more if you have a overbuild server/cpu and want to maximize generation");
        agressiveGeneration = builder.define("Agressive Pregen", false);
        builder.comment("Defines how many Players have to be online for the Processor to Auto Pause, -1 = Disabled. It is Inclusive 2 = Allows 1 Player");
        // The lowest value is -1 and the upper bound is Integer.MAX_VALUE, so any player count can
        // be set.
        playerLimit = builder.defineInRange("Player Limit", -1, -1, Integer.MAX_VALUE);
        builder.comment("Defines how many milliseconds the Chunk Deleter gets per tick");
        // Milliseconds per tick, between 1 and 1000, default 10.
        deletionTimeLimit = builder.defineInRange("Deletion Time", 10, 1, 1000);
        builder.comment("Defines if the velrifen should automatically restart on server start. Automatically set to true when a task is running, and automatically set to false if no task is running");
        autoRestart = builder.define("auto-restart", false);
        builder.comment("Defines if the Profiler should run in the background or not");
        tracker = builder.define("enable-profiler", false);

        builder.pop();

        builder.push("client");
        builder.push("pregen-overlay");
        builder.comment("Defines if the Pregen Overlay should be enabled");
        pregenOverlay = builder.define("pregen-overlay", true);
        builder.comment("Defines the Horizontal Alignment of the UI, left to right");
        pregenHAlign = builder.defineEnum("horizontal-alignment", Align.START);
        builder.comment("Defines the Vertical Alignment of the UI, top to bottom");
        pregenVAlign = builder.defineEnum("vertical-alignment", Align.START);
        builder.comment("Defines the Scale of the Overlay");
        // Scale may range from 0.1 to 10, default 1.
        pregenZoom = builder.defineInRange("scale", 1D, 0.1, 10D);
        builder.pop();
        builder.push("profiler-overlay");
        builder.comment("Defines if the Profiler Overlay should be enabled");
        trackerOverlay= builder.define("profiler-overlay", true);
        builder.comment("Defines the Horizontal Alignment of the UI, left to right");
        // The same key names as in pregen-overlay are allowed because each sits in its own table,
        // for example client.pregen-overlay.scale and client.profiler-overlay.scale.
        trackerHAlign = builder.defineEnum("horizontal-alignment", Align.START);
        builder.comment("Defines the Vertical Alignment of the UI, top to bottom");
        trackerVAlign = builder.defineEnum("vertical-alignment", Align.START);
        builder.comment("Defines the Scale of the Overlay");
        trackerZoom = builder.defineInRange("scale", 1D, 0.1, 10D);

        builder.comment("Reference to save which dimension is currently detailed");
        // No pop comes before this entry, so detailed-dimension is stored inside
        // client.profiler-overlay; its default is the registry name of
        // DimensionType.field_223227_a_ as a string.
        detailDimension = builder.define("detailed-dimension", DimensionType.field_223227_a_.getRegistryName().toString());

        builder.pop();
        // Two pops close profiler-overlay and then client, leaving the builder at the top level
        // before build().
        builder.pop();
        generalConfig = builder.build();

        // COMMON type, so the same file is loaded on both the client and a dedicated server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, generalConfig, "PregenConfig.toml");
    }

    /**
     * No body; calling it only ensures the class, and with it the config, has loaded.
     */
    public void init(){}
}
