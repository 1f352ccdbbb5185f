package velrifen.client.preview.texture;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.client.renderer.texture.Texture;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.resources.IResourceManager;

/**
 * One tile of the preview map: an image with one pixel per block, uploaded to its texture when it
 * changed since the last draw.
 */
public class DisplayTexture extends Texture
{
	/**
	 * The colour of columns with no block at all (air down to the bottom), as 0xAARRGGBB.
	 */
	public static final int BACKGROUND_COLOR = 0xFF000000;
	
	final NativeImage image;
	final int width;
	final int height;
	/**
	 * Storage is reserved only once; later uploads write into it.
	 */
	boolean allocated;
	boolean changed;
	
	public DisplayTexture(int width, int height)
	{
		this.width = width;
		this.height = height;
		this.image = new NativeImage(width, height, true);
	}
	
	@Override
	public void func_195413_a(IResourceManager manager)
	{
		// Painted at runtime, there is nothing to load.
	}
	
	/**
	 * The colour is in the image's order, 0xAABBGGRR (see sortColors).
	 */
	public void setPixel(int x, int y, int color)
	{
		image.func_195700_a(x, y, color);
		changed = true;
	}
	
	/**
	 * Binds the texture, uploading the image first when it changed. The storage is allocated on the
	 * first upload, as PatreonImage does it.
	 */
	public void bind()
	{
		GlStateManager.func_227760_t_(func_110552_b());
		// Bound every time, but uploaded only when a pixel changed.
		if(!changed)
			return;
		if(!allocated)
			TextureUtil.func_225681_a_(func_110552_b(), 0, width, height);
		allocated = true;
		// The whole image is uploaded, from its corner 0 0.
		image.func_227788_a_(0, 0, 0, 0, 0, width, height, false, false);
		changed = false;
	}
	
	public void close()
	{
		image.close();
		func_229148_d_();
	}
	
	/**
	 * Turns 0xAARRGGBB into the image's 0xAABBGGRR by swapping red and blue.
	 */
	public static int sortColors(int color)
	{
		// 0xFF112233 becomes 0xFF332211.
		return (color & 0xFF00FF00) | ((color & 0xFF) << 16) | ((color >> 16) & 0xFF);
	}
}
