// Stand-in for Minecraft's Button: a widget that runs its press callback when clicked, or when it
// has the focus and Enter or Space is pressed.
package net.minecraft.client.gui.widget.button;

import net.minecraft.client.gui.widget.Widget;

public class Button extends Widget {
    protected final IPressable onPress;

    public Button(int x, int y, int width, int height, String text, IPressable onPress) {
        super(x, y, width, height, text);
        this.onPress = onPress;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // 257 Enter, 32 Space, 335 keypad Enter
        if (!active || !visible || (key != 257 && key != 32 && key != 335)) return false;
        // No click sound here; the real button plays one before pressing.
        onPress();
        return true;
    }

    public interface IPressable {
        void onPress(Button button);
    }
}
