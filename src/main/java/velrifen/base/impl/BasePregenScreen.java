/*
 * Provides an abstract GUI screen base whose helpers place buttons, checkboxes, text fields and
 * sliders, draw text, bevelled rectangles and textured or coloured quads, and send packets to the
 * server. init stores half the screen width and height in centerX and centerY and clears the
 * widget lists, so subclasses should call super.init() before registering widgets. The register
 * and text helpers without "Simple" in their name, drawRectangle, renderTextureWithOffset and
 * isInsideBox add those centre values to their coordinates. The Simple variants, drawSimpleRect,
 * renderTexture, fill and drawQuadArea take absolute coordinates. isPauseScreen returns false, so
 * the game keeps running while the screen is open.
 */
package velrifen.base.impl;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.client.gui.widget.ExtendedButton;
import net.minecraftforge.fml.client.gui.widget.Slider;

import org.lwjgl.opengl.GL11;

import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;

public abstract class BasePregenScreen extends Screen
{
    /**
     * Screen centre, set in init; until init runs both are 0, so offset helpers called earlier
     * would place things relative to the top-left corner.
     */
    protected int centerX;
    protected int centerY;
    /**
     * Incremented on every tick call and never reset by init, so subclasses can use it as a count
     * of elapsed ticks since the screen was created.
     */
    protected int tick;

    protected BasePregenScreen(ITextComponent titleIn)
    {
        super(titleIn);
    }

    @Override
    protected void init()
    {
        super.init();
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;
        // Clearing both lists drops widgets from an earlier init, as after a window resize, so
        // registering them again does not leave duplicates behind.
        this.buttons.clear();
        this.children.clear();
    }

    @Override
    public void tick()
    {
        super.tick();
        this.tick++;
    }

    @Override
    public void render(int mouseX, int mouseY, float partial)
    {
        super.render(mouseX, mouseY, partial);
    }

    public boolean isPauseScreen()
    {
        return false;
    }

    /**
     * x and y are offsets from the screen centre; e.g. on a 400x300 screen, x = -50 and y = 20 put
     * the button's top-left at (150, 170). addButton makes it drawn and clickable, and it is
     * returned so callers can keep a reference.
     */
    public Button registerButton(int x, int y, int width, int height, String name, Button.IPressable pressable)
    {
        Button button = new ExtendedButton(x + this.centerX, y + this.centerY, width, height, name, pressable);
        this.addButton(button);
        return button;
    }

    /**
     * Same as registerButton, but x and y are absolute screen coordinates.
     */
    public Button registerSimpleButton(int x, int y, int width, int height, String name, Button.IPressable pressable)
    {
        Button button = new ExtendedButton(x, y, width, height, name, pressable);
        this.addButton(button);
        return button;
    }

    public PregenCheckBox registerCheckbox(int x, int y, int width, int height, String text, boolean checked)
    {
        // An empty press handler is passed, so this overload adds no reaction of its own to
        // presses; use the overload taking a handler to react.
        PregenCheckBox check = new PregenCheckBox(x + this.centerX, y + this.centerY, width, height, text, checked, (button) ->
        {
        });
        this.addButton(check);
        return check;
    }

    public PregenCheckBox registerCheckbox(int x, int y, int width, int height, String text, boolean checked, Button.IPressable handler)
    {
        PregenCheckBox check = new PregenCheckBox(x + this.centerX, y + this.centerY, width, height, text, checked, handler);
        this.addButton(check);
        return check;
    }


    /**
     * Relies on this.font, which the screen only has once it has been initialised, so call it from
     * init or later.
     */
    public TextFieldWidget registerText(int x, int y, int width, int height, String original)
    {
        TextFieldWidget widget = new TextFieldWidget(this.font, x + this.centerX, y + this.centerY, width, height, "");
        widget.func_146180_a(original);
        this.addButton(widget);
        return widget;
    }


    public TextFieldWidget registerSimpleText(int x, int y, int width, int height, String original)
    {
        TextFieldWidget widget = new TextFieldWidget(this.font, x, y, width, height, "");
        widget.func_146180_a(original);
        this.addButton(widget);
        return widget;
    }

    /**
     * The slider's top-left is centre-relative; minVal to maxVal is the value range, currentVal
     * the starting value, and par receives value changes.
     */
    public PregenSlider registerSlider(int x, int y, int width, int height, String prefix, String postfix, double minVal, double maxVal, double currentVal, Slider.ISlider par)
    {
        PregenSlider slider = new PregenSlider(x + this.centerX, y + this.centerY, width, height, prefix, postfix, minVal, maxVal, currentVal, par);
        this.addButton(slider);
        return slider;
    }


    public PregenSlider registerSimpleSlider(int x, int y, int width, int height, String prefix, String postfix, double minVal, double maxVal, double currentVal, Slider.ISlider par)
    {
        PregenSlider slider = new PregenSlider(x, y, width, height, prefix, postfix, minVal, maxVal, currentVal, par);
        this.addButton(slider);
        return slider;
    }

    public void drawText(String s, int x, int y, int color)
    {
        this.font.func_211126_b(s, this.centerX + x, this.centerY + y, color);
    }

    public void drawSimpleText(String s, int x, int y, int color)
    {
        this.font.func_211126_b(s, x, y, color);
    }

    /**
     * Subtracts half of func_78256_a(s) from the x position; e.g. if that returns 40 and x is 0,
     * drawing starts 20 pixels left of the centre.
     */
    public void drawCenterText(String s, int x, int y, int color)
    {
        this.font.func_211126_b(s, this.centerX + x - this.font.func_78256_a(s) / 2, this.centerY + y, color);
    }

    public void drawLeftText(String s, int x, int y, int color)
    {
        // Subtracts the whole func_78256_a(s) value, so the string ends at x rather than starting
        // there.
        this.font.func_211126_b(s, this.centerX + x - this.font.func_78256_a(s), this.centerY + y, color);
    }

    /**
     * Converts centre-relative x and y to absolute before delegating; width and height are
     * unchanged.
     */
    public void renderTextureWithOffset(float x, float y, float width, float height)
    {
        this.renderTexture(x + this.centerX, y + this.centerY, width, height);
    }

    public void renderTexture(float x, float y, float width, float height)
    {
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder bufferbuilder = tessellator.func_178180_c();
        // The quad maps the whole bound texture (UV 0 to 1), so the caller must bind it first.
        bufferbuilder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        // Vertices go bottom-left, bottom-right, top-right, top-left, all at the screen's current
        // blit offset as depth.
        bufferbuilder.func_225582_a_(x, y + height, this.getBlitOffset()).func_225583_a_(0.0F, 1.0F).func_181675_d();
        bufferbuilder.func_225582_a_(x + width, y + height, this.getBlitOffset()).func_225583_a_(1.0F, 1.0F).func_181675_d();
        bufferbuilder.func_225582_a_(x + width, y, this.getBlitOffset()).func_225583_a_(1.0F, 0.0F).func_181675_d();
        bufferbuilder.func_225582_a_(x, y, this.getBlitOffset()).func_225583_a_(0.0F, 0.0F).func_181675_d();
        tessellator.func_78381_a();
    }

    /**
     * Draws a bevel: a dark 0xFF373737 frame shifted one pixel one way, a white frame shifted the
     * other way, then color over the shared interior. With drop true, dark shows on the top and
     * left and white on the bottom and right, giving a sunken look; false swaps the two, giving a
     * raised look. A translucent color lets the frame layers show through the interior.
     */
    public void drawSimpleRect(int minX, int minY, int maxX, int maxY, int color, boolean drop)
    {
        if (drop)
        {
            fill(minX - 1, minY - 1, maxX, maxY, 0xFF373737);
            fill(minX, minY, maxX + 1, maxY + 1, 0xFFFFFFFF);
        }
        else
        {
            fill(minX, minY, maxX + 1, maxY + 1, 0xFF373737);
            fill(minX - 1, minY - 1, maxX, maxY, 0xFFFFFFFF);
        }
        fill(minX, minY, maxX, maxY, color);
    }

    /**
     * xSize and ySize are half extents around the centre shifted by the offsets; e.g. on a 400x300
     * screen with xSize 100, ySize 50 and zero offsets, the box spans x 100 to 300 and y 100 to
     * 200. The bevel follows the same rules as drawSimpleRect.
     */
    public void drawRectangle(int xSize, int ySize, int xOffset, int yOffset, int color, boolean drop)
    {
        int minX = this.centerX - xSize + xOffset;
        int minY = this.centerY - ySize + yOffset;
        int maxX = this.centerX + xSize + xOffset;
        int maxY = this.centerY + ySize + yOffset;
        if (drop)
        {
            fill(minX - 1, minY - 1, maxX, maxY, 0xFF373737);
            fill(minX, minY, maxX + 1, maxY + 1, 0xFFFFFFFF);
        }
        else
        {
            fill(minX, minY, maxX + 1, maxY + 1, 0xFF373737);
            fill(minX - 1, minY - 1, maxX, maxY, 0xFFFFFFFF);
        }
        fill(minX, minY, maxX, maxY, color);
    }

    /**
     * Bounds are centre-relative; the right edge is exclusive but the bottom edge inclusive, so a
     * mouse at exactly centerY + maxY counts as inside while one at centerX + maxX does not.
     */
    public boolean isInsideBox(int mouseX, int mouseY, int minX, int minY, int maxX, int maxY)
    {
        return mouseX >= this.centerX + minX && mouseX < this.centerX + maxX && mouseY >= this.centerY + minY && mouseY <= this.centerY + maxY;
    }

    /**
     * The swaps leave minX and minY holding the larger values; the same quad results either way,
     * so the corners may be passed in any order.
     */
    public void fill(float minX, float minY, float maxX, float maxY, int color)
    {
        if (minX < maxX)
        {
            float temp = minX;
            minX = maxX;
            maxX = temp;
        }
        if (minY < maxY)
        {
            float temp = minY;
            minY = maxY;
            maxY = temp;
        }
        // color is packed ARGB: each channel is shifted down, masked to 8 bits and scaled to 0..1;
        // e.g. 0xFF373737 gives alpha 1.0 and red, green and blue 55/255, about 0.216.
        float alpha = (float) (color >> 24 & 255) / 255.0F;
        float red = (float) (color >> 16 & 255) / 255.0F;
        float green = (float) (color >> 8 & 255) / 255.0F;
        float blue = (float) (color & 255) / 255.0F;

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder bufferbuilder = tessellator.func_178180_c();
        GlStateManager.func_227740_m_();
        GlStateManager.func_227621_I_();
        // Colour channels blend by source alpha, while the written alpha is the source alpha alone
        // (factors ONE and ZERO).
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        bufferbuilder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        bufferbuilder.func_225582_a_(minX, maxY, 0.0D).func_227885_a_(red, green, blue, alpha).func_181675_d();
        bufferbuilder.func_225582_a_(maxX, maxY, 0.0D).func_227885_a_(red, green, blue, alpha).func_181675_d();
        bufferbuilder.func_225582_a_(maxX, minY, 0.0D).func_227885_a_(red, green, blue, alpha).func_181675_d();
        bufferbuilder.func_225582_a_(minX, minY, 0.0D).func_227885_a_(red, green, blue, alpha).func_181675_d();
        tessellator.func_78381_a();
        GlStateManager.func_227619_H_();
        GlStateManager.func_227737_l_();
    }

    /**
     * Only appends four coloured vertices to a builder the caller has already begun, in the same
     * quad mode and vertex format that fill uses, and will draw later, so many quads can share one
     * draw. Unlike fill it sets no blend state. Corners are swapped as in fill, so their order
     * does not matter.
     */
    public void drawQuadArea(float left, float top, float right, float bottom, BufferBuilder builder, int color)
    {
        if (left < right)
        {
            float temp = left;
            left = right;
            right = temp;
        }
        if (top < bottom)
        {
            float temp = top;
            top = bottom;
            bottom = temp;
        }
        float alpha = (float) (color >> 24 & 255) / 255.0F;
        float red = (float) (color >> 16 & 255) / 255.0F;
        float green = (float) (color >> 8 & 255) / 255.0F;
        float blue = (float) (color & 255) / 255.0F;

        builder.func_225582_a_(left, bottom, 0.0D).func_227885_a_(red, green, blue, alpha).func_181675_d();
        builder.func_225582_a_(right, bottom, 0.0D).func_227885_a_(red, green, blue, alpha).func_181675_d();
        builder.func_225582_a_(right, top, 0.0D).func_227885_a_(red, green, blue, alpha).func_181675_d();
        builder.func_225582_a_(left, top, 0.0D).func_227885_a_(red, green, blue, alpha).func_181675_d();
    }

    public void sendToServer(IPregenPacket packet)
    {
        // Delegates to the shared NetworkManager.INSTANCE, so subclasses need no networking
        // reference of their own.
        NetworkManager.INSTANCE.sendToServer(packet);
    }
}
