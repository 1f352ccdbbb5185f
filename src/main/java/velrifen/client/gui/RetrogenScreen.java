/*
 * Lists every registered feature key nine rows at a time, each row with Enable and Disable
 * buttons, scrolled by the plus and minus buttons or the mouse wheel through one offset clamped to
 * 0 through size minus 9. A click updates RetrogenManager on the client and sends the same change
 * to the server. render reads the manager each frame to set which button of each row is active, so
 * the display follows both the server sync and local clicks.
 */
package velrifen.client.gui;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.registries.ForgeRegistries;

import velrifen.base.impl.BasePregenScreen;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.retrogen.RetrogenChangeRequest;
import velrifen.common.networking.retrogen.RetrogenSyncRequest;

public class RetrogenScreen extends BasePregenScreen {
	List<ResourceLocation> features = new ObjectArrayList<>(ForgeRegistries.FEATURES.getKeys());
	int offset = 0;
	/**
	 * Two buttons per row: index i*2 is Enable and i*2+1 is Disable for row i, with rows 17 pixels
	 * apart starting at y -75.
	 */
	Button[] buttonArray = new Button[18];

	public RetrogenScreen() {
		super(new StringTextComponent("Retogen Settings"));
		sendToServer(new RetrogenSyncRequest());
	}

	@Override
	protected void init() {
		super.init();
		registerButton(-30, 82, 60, 14, "Back", button -> back());
		registerButton(116, -91, 14, 14, "-", button -> move(-1));
		registerButton(131, -91, 14, 14, "+", button -> move(1));
		int yOffset = -75;
		for(int i = 0;i<9;i++) {
			int index = i;
			buttonArray[i*2] = registerButton(105, yOffset, 40, 16, "Enable", button -> trigger(index, true));
			buttonArray[(i*2)+1] = registerButton(54, yOffset, 50, 16, "Disable", button -> trigger(index, false));
			yOffset+=17;
		}
	}

	private void move(int shift){
		// With 20 features the offset stays within 0 to 11, so the last page shows entries 11 to
		// 19; with nine or fewer features it stays 0.
		offset = MathHelper.func_76125_a(offset+shift, 0, Math.max(0, features.size()-9));
	}

	private void back() {
		getMinecraft().func_147108_a(new WorldScreen());
	}

	private void trigger(int index, boolean enable) {
		// Rows past the end of the list are hidden, and this check also ignores any click that
		// maps beyond the list.
		if(offset + index < features.size()) {
			if(enable) 
				RetrogenManager.INSTANCE.enableFeature(features.get(offset+index));
			else
				RetrogenManager.INSTANCE.disableFeature(features.get(offset+index));
			sendToServer(new RetrogenChangeRequest(features.get(offset+index), enable));
		}
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		// Sets visibility and active flags before super.render draws the buttons, so they show
		// this frame's state.
		for(int i = 0;i<9;i++) {
			int index = offset + i;
			boolean visible = index < features.size(); 
			buttonArray[i*2].visible = visible;
			buttonArray[(i*2)+1].visible = visible;
			if(visible) {
				boolean enabled = RetrogenManager.INSTANCE.isActive(features.get(index));
				buttonArray[i*2].active = !enabled;
				buttonArray[i*2+1].active = enabled;
			}
		}
		this.renderBackground();
		drawRectangle(150, 100, 0, 0, 0xFFC6C6C6, false);
		drawRectangle(145, 76, 0, 1, 0xFF8B8B8B, true);
		for(int i = 0;i<8;i++)
		hLine(centerX - 145, centerX + 144, -59 + 17 * i + centerY, 0xFF373737);
		super.render(mouseX, mouseY, partialTicks);
		drawCenterText("Retrogen Generators", 4, -95, 0x404040);
		drawLeftText(offset + "/" + Math.max(0, features.size()-9), 114, -85, 0x404040);
		int startY = -71;
		for(int i = 0;i+offset<features.size() && i < 9;i++) {
			ResourceLocation location = features.get(i+offset);
			TextFormatting format = RetrogenManager.INSTANCE.isActive(location) ? TextFormatting.GREEN : TextFormatting.DARK_RED;
			drawText(format+ChunkLogger.toPascalCase(location.func_110623_a())+TextFormatting.RESET+" ("+TextFormatting.BLUE+ChunkLogger.toPascalCase(location.func_110624_b())+TextFormatting.RESET+")", -144, startY, 0x404040);
			startY += 17;
		}
	}
	
	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scroll) {
		// Casting to int drops fractional scroll amounts: 0.5 becomes 0 and the event is not
		// consumed. A positive value moves the offset back toward 0.
		int scrolling = (int) scroll;
		if(scrolling != 0) {
			offset = MathHelper.func_76125_a(offset-scrolling, 0, Math.max(0, features.size()-9));
			return true;
		}
		return false;
	}
}
