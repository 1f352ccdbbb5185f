// Stand-in for Minecraft's Widget: a rectangle on a screen with a message. A left click inside it,
// while it is active and visible, is its click; the screen sends it drags, releases, scrolls and,
// when it has the focus, keys. It draws its message with the game's font.
package net.minecraft.client.gui.widget;

import net.minecraft.client.Minecraft;

public abstract class Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean active = true;
    public boolean visible = true;
    protected boolean isHovered;
    private boolean focused;
    private String message;

    public Widget(int x, int y, int width, int height, String message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isHovered() {
        return isHovered;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void render(int mouseX, int mouseY, float partialTicks) {
        if (!visible) return;
        isHovered = inside(mouseX, mouseY);
        renderButton(mouseX, mouseY, partialTicks);
    }

    /** Draws the message in the middle, grey when inactive. */
    public void renderButton(int mouseX, int mouseY, float partialTicks) {
        // Unlike the game, which draws the button texture behind the message, this stub draws only
        // the message.
        Minecraft game = Minecraft.func_71410_x();
        if (game == null || message == null) return;
        int textWidth = game.field_71466_p.func_78256_a(message);
        game.field_71466_p.func_175063_a(message, x + (width - textWidth) / 2, y + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && inside(mouseX, mouseY);
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return active && visible && inside(mouseX, mouseY);
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public void onRelease(double mouseX, double mouseY) {
    }

    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !clicked(mouseX, mouseY)) return false;
        // The game also plays the click sound before onClick; this stub plays none.
        onClick(mouseX, mouseY);
        return true;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        onRelease(mouseX, mouseY);
        return true;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) return false;
        onDrag(mouseX, mouseY, dragX, dragY);
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char c, int modifiers) {
        return false;
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
