// Stand-in for Forge's Slider: a button whose value lies between a minimum and a maximum, kept as
// the fraction sliderValue (0 to 1). A click sets the value from where it lands on the track and
// starts a drag; dragging moves it, releasing ends the drag. updateSlider clamps the fraction,
// shows prefix, value and suffix as the message (when drawString) and tells the ISlider.
package net.minecraftforge.fml.client.gui.widget;

import java.util.Locale;

public class Slider extends ExtendedButton {
    public double sliderValue;
    public String dispString;
    public boolean dragging;
    public boolean showDecimal;
    public double minValue;
    public double maxValue;
    public ISlider parent;
    public String suffix;
    public boolean drawString;

    public Slider(int x, int y, int width, int height, String prefix, String suffix, double minValue, double maxValue, double currentValue, boolean showDecimal, boolean drawString, IPressable handler, ISlider parent) {
        super(x, y, width, height, prefix, handler);
        this.dispString = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.sliderValue = (currentValue - minValue) / (maxValue - minValue);
        this.showDecimal = showDecimal;
        this.drawString = drawString;
        this.parent = parent;
        if (drawString) setMessage(dispString + valueText() + suffix);
        else setMessage("");
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        moveTo(mouseX);
        dragging = true;
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        if (dragging) moveTo(mouseX);
    }

    @Override
    public void onRelease(double mouseX, double mouseY) {
        dragging = false;
    }

    public void updateSlider() {
        sliderValue = Math.min(1, Math.max(0, sliderValue));
        if (drawString) setMessage(dispString + valueText() + suffix);
        if (parent != null) parent.onChangeSliderValue(this);
    }

    public double getValue() {
        return sliderValue * (maxValue - minValue) + minValue;
    }

    public int getValueInt() {
        return (int) Math.round(getValue());
    }

    /** Sets the value; updateSlider shows it. */
    public void setValue(double value) {
        sliderValue = (value - minValue) / (maxValue - minValue);
    }

    // The track starts 4 pixels in from each end.
    private void moveTo(double mouseX) {
        sliderValue = (mouseX - (x + 4)) / (width - 8);
        updateSlider();
    }

    private String valueText() {
        return showDecimal ? String.format(Locale.ROOT, "%.2f", getValue()) : Integer.toString(getValueInt());
    }

    public interface ISlider {
        void onChangeSliderValue(Slider slider);
    }
}
