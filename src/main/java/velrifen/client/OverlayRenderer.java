package velrifen.client;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MainWindow;
import net.minecraftforge.common.ForgeConfigSpec;

import velrifen.base.api.Align;
import velrifen.base.api.IRenderHelper;

/**
 * The shared part of both overlays: shown or not, and where and how big, from the config.
 */
abstract class OverlayRenderer
{
	final IRenderHelper helper;
	final ForgeConfigSpec.BooleanValue visible;
	final ForgeConfigSpec.EnumValue<Align> horizontal;
	final ForgeConfigSpec.EnumValue<Align> vertical;
	final ForgeConfigSpec.DoubleValue scale;
	
	OverlayRenderer(IRenderHelper helper, ForgeConfigSpec.BooleanValue visible, ForgeConfigSpec.EnumValue<Align> horizontal, ForgeConfigSpec.EnumValue<Align> vertical, ForgeConfigSpec.DoubleValue scale)
	{
		this.helper = helper;
		this.visible = visible;
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.scale = scale;
	}
	
	boolean isVisible()
	{
		return visible.get();
	}
	
	public void setVisible(boolean value)
	{
		visible.set(value);
		// Saved at once, so the choice is kept in the config file.
		visible.save();
	}
	
	/**
	 * Scales the drawing and returns where a panel of this size goes: at the start, the middle or
	 * the end of the screen on each axis.
	 */
	int[] begin(int width, int height)
	{
		float zoom = scale.get().floatValue();
		MainWindow window = Minecraft.func_71410_x().func_228018_at_();
		// Pushed here and popped by end(). Each begin needs exactly one end.
		GlStateManager.func_227626_N_();
		GlStateManager.func_227672_b_(zoom, zoom, zoom);
		// The window size is divided by the zoom, because drawing is scaled: at zoom 2, 480
		// becomes 240.
		float screenWidth = window.func_198107_o() / zoom;
		float screenHeight = window.func_198087_p() / zoom;
		// END on a 240 wide screen with a 100 wide panel gives 240 - 100 = 140.
		int x = (int) (anchor(horizontal.get(), screenWidth) + horizontal.get().align(width));
		int y = (int) (anchor(vertical.get(), screenHeight) + vertical.get().align(height));
		return new int[] {x, y};
	}
	
	static float anchor(Align align, float size)
	{
		return align == Align.START ? 0 : align == Align.CENTER ? size / 2 : size;
	}
	
	void end()
	{
		GlStateManager.func_227627_O_();
	}
}
