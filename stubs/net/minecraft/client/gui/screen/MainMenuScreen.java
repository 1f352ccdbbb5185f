// Stand-in for Minecraft's MainMenuScreen: the title screen; Singleplayer goes on to create a world.
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public class MainMenuScreen extends Screen {
    public MainMenuScreen() {
        super(new StringTextComponent("Main Menu"));
    }

    @Override
    protected void init() {
        // Unlike the game, this is the only button, and it skips the world list.
        addButton(new Button(width / 2 - 100, height / 4 + 48, 200, 20, "Singleplayer", b -> minecraft.func_147108_a(new CreateWorldScreen(this))));
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        renderBackground();
        String text = "Minecraft";
        font.func_175063_a(text, (width - font.func_78256_a(text)) / 2, 30, 0xFFFFFF);
        super.render(mouseX, mouseY, partialTicks);
    }
}
