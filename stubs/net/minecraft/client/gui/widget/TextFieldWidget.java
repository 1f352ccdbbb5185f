// Stand-in for Minecraft's TextFieldWidget: one line of editable text (at most 32 characters)
// with a cursor. A click focuses it (or, outside it, takes the focus away); while focused and
// enabled, typed characters are inserted at the cursor, and Backspace, Delete, the arrows, Home
// and End edit and move. Every change is passed to the responder.
package net.minecraft.client.gui.widget;

import java.util.function.Consumer;

import net.minecraft.client.gui.FontRenderer;

public class TextFieldWidget extends Widget {
    private final FontRenderer font;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private boolean enabled = true;
    private Consumer<String> responder;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, String message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setText: cut to the maximum length, cursor at the end. */
    public void func_146180_a(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = this.text.length();
        changed();
    }

    /** getText. */
    public String func_146179_b() {
        return text;
    }

    /** setEnabled. */
    public void func_146184_c(boolean enabled) {
        this.enabled = enabled;
    }

    /** setResponder. */
    public void func_212954_a(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible) return false;
        boolean inside = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        setFocused(inside);
        if (!inside || button != 0) return false;
        int offset = (int) mouseX - (x + 4);
        cursor = 0;
        while (cursor < text.length() && font != null && font.func_78256_a(text.substring(0, cursor + 1)) <= offset) cursor++;
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canWrite() || c < ' ' || c == 127 || c == '\u00a7') return false;
        if (text.length() >= maxLength) return true;
        text = text.substring(0, cursor) + c + text.substring(cursor);
        cursor++;
        changed();
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // No selection, Ctrl shortcuts or clipboard here, unlike the real field.
        if (!canWrite()) return false;
        switch (key) {
            case 259: // Backspace
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                    changed();
                }
                return true;
            case 261: // Delete
                if (cursor < text.length()) {
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                    changed();
                }
                return true;
            case 262: // Right
                cursor = Math.min(text.length(), cursor + 1);
                return true;
            case 263: // Left
                cursor = Math.max(0, cursor - 1);
                return true;
            case 268: // Home
                cursor = 0;
                return true;
            case 269: // End
                cursor = text.length();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void renderButton(int mouseX, int mouseY, float partialTicks) {
        // Only the text is drawn here; the real field also draws its border and cursor, and
        // scrolls long text.
        if (font != null) font.func_175063_a(text, x + 4, y + (height - 8) / 2, enabled ? 0xE0E0E0 : 0x707070);
    }

    private boolean canWrite() {
        return visible && isFocused() && enabled;
    }

    private void changed() {
        if (responder != null) responder.accept(text);
    }
}
