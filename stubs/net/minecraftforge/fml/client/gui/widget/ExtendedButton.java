// Stand-in for Forge's ExtendedButton: a Button (Forge's draws its own background, which the
// plain renderer has none of).
package net.minecraftforge.fml.client.gui.widget;

import net.minecraft.client.gui.widget.button.Button;

public class ExtendedButton extends Button {
    public ExtendedButton(int x, int y, int width, int height, String text, IPressable handler) {
        super(x, y, width, height, text, handler);
    }
}
