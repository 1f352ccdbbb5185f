/*
 * Implements IRenderHelper with immediate-mode drawing of half-size text, a framed panel in the
 * vanilla tooltip colours, and a progress bar textured from the vanilla GUI icons sheet. init must
 * run before any other call, because it fills mc and font. drawArea batches nine quads through
 * fillGradient into a single draw. drawProgressBar batches two textured quads through drawTexture,
 * then draws its label with drawText.
 */
package velrifen.base.impl;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.MathHelper;

import org.lwjgl.opengl.GL11;

import velrifen.base.api.Align;
import velrifen.base.api.IRenderHelper;

public class RenderHelper implements IRenderHelper
{

    /**
     * Converts texel positions on a 256-pixel sheet to 0..1 UVs; e.g. v = 74 becomes 74/256, about
     * 0.289.
     */
    public static final float TEXTURE_SCALE = 1f / 256;
    float scale = 1;
    Minecraft mc;
    FontRenderer font;

    @Override
    public void init()
    {
        // Every other method uses mc and font, so this must run first.
        mc = Minecraft.func_71410_x();
        font = mc.field_71466_p;
        GlStateManager.func_227731_j_();
    }

    @Override
    public void drawText(float x, float y, Align align, String text)
    {
        // Text is drawn at half size: the position is doubled to undo the 0.5 scale, the offset
        // from align.align is added in that doubled space, and the second call with 2 cancels the
        // first. The colour 0xFFFFFF is white.
        float textScale = 0.5F;
        float invScale = 1 / textScale;
        GlStateManager.func_227672_b_(textScale, textScale, textScale);
        font.func_175063_a(text, (x * invScale + align.align(font.func_78256_a(text))), y * invScale, 0xFFFFFF);
        GlStateManager.func_227672_b_(invScale, invScale, invScale);
    }

    @Override
    public void drawArea(int x, int y, int width, int height)
    {
        GlStateManager.func_227621_I_();
        GlStateManager.func_227740_m_();
        GlStateManager.func_227700_d_();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);

        GlStateManager.func_227762_u_(7425);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();

        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        // The inner box starts 4 pixels right of and below x and y. Three dark quads form the body
        // and the top and bottom rims, two form the side rims, then translucent one-pixel lines
        // are laid just inside the edge. All are drawn at depth -10.
        int minX = 4 + x;
        int maxX = minX + width;
        int minY = 4 + y;
        int maxY = minY + height;


        this.fillGradient(minX - 3, minY - 4, maxX + 3, minY - 3, 0xF0100010, buffer);
        this.fillGradient(minX - 3, maxY + 3, maxX + 3, maxY + 4, 0xF0100010, buffer);
        this.fillGradient(minX - 3, minY - 3, maxX + 3, maxY + 3, 0xF0100010, buffer);

        this.fillGradient(minX - 4, minY - 3, minX - 3, maxY + 3, 0xF0100010, buffer);
        this.fillGradient(maxX + 3, minY - 3, maxX + 4, maxY + 3, 0xF0100010, buffer);

        this.fillGradient(minX - 3, minY - 3 + 1, minX - 3 + 1, maxY + 3 - 1, 0x505000FF, buffer);
        this.fillGradient(maxX + 2, minY - 3 + 1, maxX + 3, maxY + 3 - 1, 0x505000FF, buffer);
        //top
        this.fillGradient(minX - 3, minY - 3, maxX + 3, minY - 3 + 1, 0x505000FF, buffer);
        //bottom
        this.fillGradient(minX - 3, maxY + 2, maxX + 3, maxY + 3, 0x5028007F, buffer);
        tessellator.func_78381_a();


        GlStateManager.func_227762_u_(7424);
        GlStateManager.func_227737_l_();
        GlStateManager.func_227709_e_();
        GlStateManager.func_227619_H_();

    }

    @Override
    public void drawProgressBar(int x, int y, int width, int height, float progress, String text)
    {
        // Clamping keeps the filled part within the bar's width for any progress value.
        progress = MathHelper.func_76131_a(progress, 0.0F, 1.0F);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder builder = tessellator.func_178180_c();
        builder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);

        // Both quads sample the icons sheet bound here: the empty strip at v 74 and the filled
        // strip at v 79, each 182 by 5 texels, stretched to width by height.
        mc.func_110434_K().func_110577_a(Screen.GUI_ICONS_LOCATION);
        drawTexture(x, y, 0, 74, 182, 5, width, height, builder);

        if (progress > 0)
        {
            // progress shortens both the drawn width and the sampled texel width, so the fill
            // texture is cropped rather than squashed; e.g. progress 0.5 with width 100 draws 50
            // pixels from 91 texels.
            drawTexture(x, y, 0, 79, (int) (182f * progress), 5, (int) (width * progress), height, builder);
        }
        tessellator.func_78381_a();
        // Drawn after the bar's draw call so the label lands on top, centred on the bar.
        drawText(x + width / 2, y + 1, Align.CENTER, text);
    }

    /**
     * Every corner gets the same colour, so each quad is flat. It only appends vertices; the
     * caller begins and draws the buffer.
     */
    protected void fillGradient(int left, int top, int right, int bottom, int color, BufferBuilder buffer)
    {
        float a = (float) (color >> 24 & 255) / 255.0F;
        float r = (float) (color >> 16 & 255) / 255.0F;
        float g = (float) (color >> 8 & 255) / 255.0F;
        float b = (float) (color & 255) / 255.0F;
        buffer.func_225582_a_(right, top, -10).func_227885_a_(r, g, b, a).func_181675_d();
        buffer.func_225582_a_(left, top, -10).func_227885_a_(r, g, b, a).func_181675_d();
        buffer.func_225582_a_(left, bottom, -10).func_227885_a_(r, g, b, a).func_181675_d();
        buffer.func_225582_a_(right, bottom, -10).func_227885_a_(r, g, b, a).func_181675_d();
    }

    /**
     * u, v, uWidth and vHeight are texel positions scaled by TEXTURE_SCALE. The builder must
     * already be begun with a textured vertex format and drawn by the caller.
     */
    public void drawTexture(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height, BufferBuilder builder)
    {
        builder.func_225582_a_(x, y + height, 0).func_225583_a_(u * TEXTURE_SCALE, (v + vHeight) * TEXTURE_SCALE).func_181675_d();
        builder.func_225582_a_(x + width, y + height, 0).func_225583_a_((u + uWidth) * TEXTURE_SCALE, (v + vHeight) * TEXTURE_SCALE).func_181675_d();
        builder.func_225582_a_(x + width, y, 0).func_225583_a_((u + uWidth) * TEXTURE_SCALE, v * TEXTURE_SCALE).func_181675_d();
        builder.func_225582_a_(x, y, 0).func_225583_a_(u * TEXTURE_SCALE, v * TEXTURE_SCALE).func_181675_d();
    }

}
