package velrifen.base.impl;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;

/**
 * A button that toggles a checked state. The state flips before the handler runs, so the handler
 * sees the new value.
 */
public class PregenCheckBox extends Button
{
    boolean checked;

    public PregenCheckBox(int x, int y, int width, int height, String text, boolean checked, Button.IPressable handler)
    {
        super(x, y, width, height, text, handler);
        this.checked = checked;
    }

    @Override
    public void onPress()
    {
        // This flip must stay before super.onPress.
        this.checked = !this.checked;
        super.onPress();
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        // Sets the state without running the handler.
        this.checked = checked;
    }

    /**
     * Draws the box, with an x when checked, left of the label.
     */
    @Override
    public void renderButton(int mouseX, int mouseY, float partialTicks)
    {
        Minecraft mc = Minecraft.func_71410_x();
        // The label is centred vertically for 8 pixel text. An inactive box is drawn grey.
        mc.field_71466_p.func_175063_a((this.checked ? "[x] " : "[ ] ") + this.getMessage(), this.x, this.y + (this.height - 8) / 2, this.active ? 0xFFFFFF : 0xA0A0A0);
    }
}
