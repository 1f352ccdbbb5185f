package velrifen.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.CreateWorldScreen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import velrifen.PregenConfig;
import velrifen.base.impl.RenderHelper;
import velrifen.client.gui.PregenScreen;
import velrifen.client.preview.PreviewScreen;
import velrifen.common.networking.NetworkManager;
import velrifen.common.networking.processing.ProcessorInfoRequest;
import velrifen.common.networking.tracking.TrackerInfoRequest;

/**
 * The client's entry points: the key that opens the mod's screen, the requests for the overlay data
 * while the overlays are shown, and drawing both overlays. It is registered on both sides; its
 * handlers only take common events and do nothing until initClient has run on a client.
 */
public class ClientHandler
{
	/**
	 * The one instance, used by the event registration and the packet handlers.
	 */
	public static final ClientHandler INSTANCE = new ClientHandler();
	
	public ProcessorRenderer processor;
	public TrackerRenderer tracker;
	KeyBinding openScreen;
	/**
	 * Counts client ticks that have a player; it paces the requests.
	 */
	int ticks;
	
	public void initClient()
	{
		RenderHelper helper = new RenderHelper();
		helper.init();
		processor = new ProcessorRenderer(helper);
		tracker = new TrackerRenderer(helper);
		// 85 is the U key.
		openScreen = new KeyBinding("key.chunkpregen.open", 85, "key.categories.chunkpregen");
		ClientRegistry.registerKeyBinding(openScreen);
		// Its event is client-only, so the preview hook is registered here, not with this class.
		MinecraftForge.EVENT_BUS.register(PreviewHook.INSTANCE);
	}
	
	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event)
	{
		Minecraft mc = Minecraft.func_71410_x();
		// Nothing happens before initClient, without a player, or in the start phase.
		if(event.phase != TickEvent.Phase.END || openScreen == null || mc.field_71439_g == null)
			return;
		// Every queued press is consumed in this tick. The screen opens only when no other screen
		// is shown.
		while(openScreen.func_151468_f())
		{
			if(mc.field_71462_r == null)
				mc.func_147108_a(new PregenScreen());
		}
		// The overlay data is asked for twice a second while an overlay is shown.
		if(ticks++ % 10 != 0)
			return;
		// processor and tracker are set together with openScreen, so they are not null here.
		if(processor.shouldRender())
			NetworkManager.INSTANCE.sendToServer(new ProcessorInfoRequest());
		if(tracker.shouldTrack())
		{
			// A configured dimension that does not parse is detailed as the overworld, as PregenScreen shows it.
			ResourceLocation name = ResourceLocation.func_208304_a(PregenConfig.INSTANCE.detailDimension.get());
			NetworkManager.INSTANCE.sendToServer(new TrackerInfoRequest(name == null ? DimensionType.field_223227_a_.getRegistryName() : name));
		}
	}
	
	@SubscribeEvent
	public void onRenderTick(TickEvent.RenderTickEvent event)
	{
		// processor being null also means initClient has not run.
		if(event.phase != TickEvent.Phase.END || processor == null || Minecraft.func_71410_x().field_71439_g == null)
			return;
		processor.render();
		tracker.render();
	}
	
	/**
	 * Packets that arrive before initClient are dropped.
	 */
	public void onInfoPacketReceived(byte[] data)
	{
		if(processor != null)
			processor.read(data);
	}
	
	public void onTrackerPacketReceived(byte[] data)
	{
		if(tracker != null)
			tracker.read(data);
	}
	
	/**
	 * Adds a Preview button beside the seed field of the create-world screen, which opens the world
	 * preview for that screen.
	 */
	public static class PreviewHook
	{
		static final PreviewHook INSTANCE = new PreviewHook();
		
		@SubscribeEvent
		public void onScreenInit(GuiScreenEvent.InitGuiEvent.Post event)
		{
			if(!(event.getGui() instanceof CreateWorldScreen))
				return;
			CreateWorldScreen screen = (CreateWorldScreen)event.getGui();
			// Placed right of centre at a fixed y of 95. The preview is given this create-world
			// screen.
			event.addWidget(new Button(screen.width / 2 + 104, 95, 50, 20, "Preview", b -> Minecraft.func_71410_x().func_147108_a(new PreviewScreen(screen))));
		}
	}
}
