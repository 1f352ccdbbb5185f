// Stand-in for Minecraft's ConfirmOpenLinkScreen: asks whether to open a link; Yes or No (or
// Escape, as No) hands the answer to the callback, which decides what comes next.
package net.minecraft.client.gui.screen;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public class ConfirmOpenLinkScreen extends Screen {
    private final BooleanConsumer callback;
    private final String link;
    private final boolean trusted;

    public ConfirmOpenLinkScreen(BooleanConsumer callback, String link, boolean trusted) {
        super(new StringTextComponent("Do you want to open this link?"));
        this.callback = callback;
        this.link = link;
        this.trusted = trusted;
    }

    @Override
    protected void init() {
        // The game's link screen also has a Copy to Clipboard button between these two; this stub
        // offers only Yes and No.
        addButton(new Button(width / 2 - 105, height / 6 + 96, 100, 20, "Yes", b -> callback.accept(true)));
        addButton(new Button(width / 2 + 5, height / 6 + 96, 100, 20, "No", b -> callback.accept(false)));
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        renderBackground();
        drawCentered(title.getString(), 70, 0xFFFFFF);
        drawCentered(link, 85, 0xFFFFFF);
        if (!trusted) drawCentered("Never open links from people that you don't trust!", 100, 0xCC6666);
        super.render(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == 256) { // Escape answers No
            callback.accept(false);
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    private void drawCentered(String text, int y, int color) {
        font.func_175063_a(text, (width - font.func_78256_a(text)) / 2, y, color);
    }
}
