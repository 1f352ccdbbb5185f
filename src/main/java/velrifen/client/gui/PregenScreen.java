/*
 * Main client menu: init asks the server for the dimension list and the player's permissions, and
 * the replies arrive through onDimensionSync and updatePermission. Buttons toggle the client
 * processor and tracker overlays, cycle the detail dimension through the synced list and store it
 * in PregenConfig, open the world and command screens once permitted, or confirm before opening a
 * support link. tick re-requests dimensions every 1000 ticks and shows the detail-dimension button
 * only while tracking is on.
 */
package velrifen.client.gui;

import com.mojang.blaze3d.platform.GlStateManager;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ConfirmOpenLinkScreen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Util;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.PregenConfig;
import velrifen.base.impl.BasePregenScreen;
import velrifen.client.ClientHandler;
import velrifen.client.ProcessorRenderer;
import velrifen.client.TrackerRenderer;
import velrifen.client.helpers.IDimensionAcceptor;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.networking.dimrequests.DimensionInfoRequest;
import velrifen.common.networking.permission.PermissionRequest;

public class PregenScreen extends BasePregenScreen implements IDimensionAcceptor {
	/**
	 * Filled only by onDimensionSync, so it stays empty until the first server reply, and
	 * toggleDim does nothing until then.
	 */
	List<ResourceLocation> dimensions = new ObjectArrayList<>();
	/**
	 * Slots are fixed: 0 is world view, 1 is commands, 2 is detail dimension; tick and
	 * updatePermission rely on this order.
	 */
	Button[] button = new Button[3];
	
	public PregenScreen() {
		super(new StringTextComponent("Chunk Velrifen"));
	}

	@Override
	protected void init() {
		super.init();
		sendToServer(new DimensionInfoRequest());
		sendToServer(new PermissionRequest());
		ProcessorRenderer processor = ClientHandler.INSTANCE.processor;
		TrackerRenderer tracker = ClientHandler.INSTANCE.tracker;
		ResourceLocation name = ResourceLocation.func_208304_a(PregenConfig.INSTANCE.detailDimension.get());
		registerButton(10, -30, 150, 20, (processor.shouldRender() ? "Disable" : "Enable") + " PregenUI", this::toggleProcessing);
		registerButton(-160, -30, 150, 20, (tracker.shouldTrack() ? "Disable" : "Enable") + " TrackerUI", this::toggleTracking);
		registerButton(-40, 50, 80, 20, "Back", button -> Minecraft.func_71410_x().func_147108_a(null));
		button[0] = registerButton(10, -4, 150, 20, "World View", this::openWorldScreen);
		button[1] = registerButton(10, 20, 150, 20, "Commands", this::openCommands);
		// If the configured dimension string yields null, the label falls back to the
		// field_223227_a_ registry name, the same fallback toggleDim uses.
		button[2] = registerButton(-160, -4, 150, 20, "Detail Dim: " + ChunkLogger.toPascalCase((name == null ? DimensionType.field_223227_a_.getRegistryName() : name).func_110623_a()), this::toggleDim);
		registerButton(45, 50, 20, 20, "", this::togglePatreon);
		// Both stay disabled until the server's permission reply reaches updatePermission.
		button[0].active = false;
		button[1].active = false;
		button[2].visible = tracker.shouldTrack();
	}
	
	@Override
	public void tick() {
		super.tick();
		if(tick % 1000 == 0) sendToServer(new DimensionInfoRequest());
		button[2].visible = ClientHandler.INSTANCE.tracker.shouldTrack();
	}
	
	public void updatePermission(boolean world, boolean commands) {
		button[0].active = world;
		button[1].active = commands;
	}
	
	@Override
	public void onDimensionSync(List<ResourceLocation> location) {
		dimensions.clear();
		dimensions.addAll(location);
	}
	
	private void openWorldScreen(Button button) {
		this.getMinecraft().func_147108_a(new WorldScreen());
	}
	
	private void openCommands(Button button) {
		this.getMinecraft().func_147108_a(new CommandScreen());
	}

	private void toggleDim(Button button) {
		ResourceLocation name = ResourceLocation.func_208304_a(PregenConfig.INSTANCE.detailDimension.get());
		// Example: with list [a, b, c] and config b, index is 1 and the next entry is c; with
		// config c it wraps via (2 + 1) % 3 to a. A configured name missing from the list starts
		// from the field_223227_a_ entry instead, and if that is missing too nothing changes.
		int index = dimensions.indexOf(name == null ? DimensionType.field_223227_a_.getRegistryName() : name);
		if(index == -1) index		= dimensions.indexOf(DimensionType.field_223227_a_.getRegistryName());
		if(index != -1) {
			ResourceLocation location	= dimensions.get((index + 1) % (dimensions.size()));
			PregenConfig.INSTANCE.detailDimension.set(location.toString());
			button.setMessage("Detail Dim: " + ChunkLogger.toPascalCase(location.func_110623_a()));
		}
	}
	
	private void togglePatreon(Button button) {
		String url = "https://www.patreon.com/ExampleCreator";
        this.minecraft.func_147108_a(new ConfirmOpenLinkScreen((confirmed) -> {
           if (confirmed) {
              Util.func_110647_a().func_195640_a(url);
           }
           // Runs whether or not the link was confirmed, so the user always comes back to this
           // screen.
           minecraft.func_147108_a(this);
        }, url, true));
	}
	
	@OnlyIn(Dist.CLIENT)
	private void toggleTracking(Button button) {
		TrackerRenderer tracker = ClientHandler.INSTANCE.tracker;
		boolean result = !tracker.shouldTrack();
		tracker.setVisible(result);
		button.setMessage((result ? "Disable" : "Enable") + " TrackerUI");
	}

	@OnlyIn(Dist.CLIENT)
	private void toggleProcessing(Button button) {
		ProcessorRenderer processor = ClientHandler.INSTANCE.processor;
		boolean result = !processor.shouldRender();
		processor.setVisible(result);
		button.setMessage((result ? "Disable" : "Enable") + " PregenUI");
	}

	@Override
	public void render(int mouseX, int mouseY, float partial) {
        this.renderBackground();
		super.render(mouseX, mouseY, partial);
    	// Draws the image at offset 48,52 at 15 by 15, inside the 20 by 20 button registered at
    	// 45,50.
    	GlStateManager.func_227760_t_(PatreonImage.PATREON_PIC.func_110552_b());
    	this.renderTextureWithOffset(48, 52, 15, 15);
        if(ClientHandler.INSTANCE.tracker.shouldWarn()) {
        	font.func_78279_b("Pregen Tracker is not enabled. use \"/pregen utils profiler enable\" to enable it", centerX - 159, centerY + 20, 115, -1);
        }
		// The box from 45,50 to 65,70 covers that same 20 by 20 button, so the tooltip appears
		// only over it.
		if(isInsideBox(mouseX, mouseY, 45, 50, 65, 70)) {
			renderTooltip("Support ExampleCreator on Patreon", mouseX, mouseY);
		}
    }
}
