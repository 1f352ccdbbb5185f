/*
 * Extends Forge's Slider with a press handler that does nothing, keeps reporting the mouse as over
 * the slider while it is dragged, and adds optional mouse-wheel adjustment. Value changes
 * therefore reach only the ISlider passed in. setScrollEffect turns a step in value units into a
 * fraction of the range. mouseScrolled adds that fraction per wheel notch, scaled by modifier
 * keys, and then calls updateSlider.
 */
package velrifen.base.impl;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraftforge.fml.client.gui.widget.Slider;

public class PregenSlider extends Slider
{
    //No-op press handler
    private static final Button.IPressable NO_ACTION = (button) ->
    {
    };
    /**
     * Fraction of the whole range moved per scroll notch; 0 turns scrolling off.
     */
    private double scrollStep = 0;

    public PregenSlider(int xPos, int yPos, int width, int height, String prefix, String suf, double minVal, double maxVal, double currentVal, ISlider par)
    {
        super(xPos, yPos, width, height, prefix, suf, minVal, maxVal, currentVal, false, true, NO_ACTION, par);
    }

    public PregenSlider setScrollEffect(double scrollEffect)
    {
        // sliderValue runs from 0 to 1, so the step is divided by the range; e.g. range 0 to 100
        // with scrollEffect 5 gives 0.05.
        this.scrollStep = scrollEffect / (this.maxValue - this.minValue);
        return this;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY)
    {
        // Stays true for the whole drag, even when the cursor leaves the slider's bounds.
        return this.dragging || super.isMouseOver(mouseX, mouseY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollDelta)
    {
        if (this.scrollStep != 0 && this.active && this.visible)
        {
            // Shift multiplies the step by 10 and Control by 100, both together by 1000; e.g. a
            // step of 0.05 and one notch with Shift adds 0.5 before updateSlider recomputes the
            // value from sliderValue.
            this.sliderValue += (scrollStep * scrollDelta * (Screen.hasShiftDown() ? 10 : 1) * (Screen.hasControlDown() ? 100 : 1));
            this.updateSlider();
        }
        // Returns true whenever scrolling is enabled, even if the slider is inactive or hidden.
        return this.scrollStep != 0;
    }
}
