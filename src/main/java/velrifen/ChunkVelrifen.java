/*
 * Mod entry point that wires everything up in its constructor, then reacts to three lifecycle
 * events. The constructor loads the config and registers this object on both the mod bus and the
 * Forge bus, along with two other singletons on the Forge bus. It then fills the task and info
 * registries, starts networking and the tracker, and registers the custom command argument types.
 * Client setup starts the client handler, load completion starts the server manager and registers
 * the permission nodes, and each server start adds the pregen command to that server's dispatcher.
 */
package velrifen;

import net.minecraft.command.arguments.ArgumentSerializer;
import net.minecraft.command.arguments.ArgumentTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.permission.DefaultPermissionLevel;
import net.minecraftforge.server.permission.PermissionAPI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import velrifen.client.ClientHandler;
import velrifen.client.info.IProcessorInfo;
import velrifen.common.commands.PregenCommand;
import velrifen.common.commands.arguments.CenterArgument;
import velrifen.common.commands.arguments.RadiusArgument;
import velrifen.common.commands.arguments.SuggestableEnumArgument;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.ServerManager;
import velrifen.common.networking.NetworkManager;
import velrifen.common.structures.StructureManager;
import velrifen.common.tracker.ServerTracker;

@Mod("chunkpregen")
public class ChunkVelrifen {

    /**
     * Set by the constructor, so it stays null until the mod loader builds the mod.
     */
    public static ChunkVelrifen INSTANCE;

    public static Logger LOGGER = LogManager.getLogger("Chunk Velrifen");

    public ChunkVelrifen(){
        INSTANCE = this;
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        //Register Mod Bus
        bus.register(this);


        // init() has no body; the call only forces PregenConfig to load, and its constructor
        // builds the spec and registers the config file.
        PregenConfig.INSTANCE.init();

        //Register Forge Bus
        // The same object is also registered on the mod bus, so each handler only gets the event
        // type it declares.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(StructureManager.INSTANCE);
        MinecraftForge.EVENT_BUS.register(ClientHandler.INSTANCE);


        //Init ImplRegistries
        ITask.init();
        IDeletionTask.init();
        IProcessorInfo.init();


        NetworkManager.INSTANCE.init();
        ServerTracker.INSTANCE.init();
        registerArguments();
    }

    public void registerArguments(){
        // Each id is tied to an argument class and a serializer, so the argument can be written
        // into the command tree sent to clients; all three ids share the chunkpregen namespace.
        ArgumentTypes.func_218136_a("chunkpregen:pregen_coord", CenterArgument.class, new ArgumentSerializer<>(CenterArgument::center));
        ArgumentTypes.func_218136_a("chunkpregen:pregen_radius", RadiusArgument.class, new ArgumentSerializer<>(RadiusArgument::integer));
        // The enum argument uses its own serializer instead of the generic ArgumentSerializer
        // built from a factory method like the two above.
        ArgumentTypes.func_218136_a("chunkpregen:pregen_enum", SuggestableEnumArgument.class, new SuggestableEnumArgument.Serializer());
    }

    public void registerPermissions(){
        // All five nodes default to operators only.
        PermissionAPI.registerNode("pregen.retrogen", DefaultPermissionLevel.OP, "allows to set Retrogen Permissions");
        PermissionAPI.registerNode("pregen.mass.deletion", DefaultPermissionLevel.OP, "allows to remove Entities/TileEntities in mass");
        PermissionAPI.registerNode("pregen.chunkscraping", DefaultPermissionLevel.OP, "allows to scan the entire loaded world for detailed data");
        PermissionAPI.registerNode("pregen.commands", DefaultPermissionLevel.OP, "allows to use In-Gui-Commands");
        PermissionAPI.registerNode("pregen.world_gui", DefaultPermissionLevel.OP, "allows to access the InGui WorldData");
    }

    // Events

    //Client Side
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public void onClientLoad(FMLClientSetupEvent event){
        ClientHandler.INSTANCE.initClient();
    }

    @SubscribeEvent
    public void onLoadComplete(FMLLoadCompleteEvent event){
        // Runs after every mod has finished loading; the server manager is started before the
        // permission nodes are registered.
        ServerManager.INSTANCE.init();
        registerPermissions();
    }

    @SubscribeEvent
    public void onServerStart(FMLServerStartingEvent event){
        // The dispatcher belongs to the server being started, so the command is registered again
        // on every server start.
        PregenCommand.registerCommand(event.getCommandDispatcher());
    }
}
