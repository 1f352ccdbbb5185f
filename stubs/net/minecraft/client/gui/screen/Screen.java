// Stand-in for Minecraft's Screen: a GUI screen with a title, a size in scaled pixels and its
// widgets. Rendering draws its buttons. Input goes to the widgets as the game sends it: a click to
// each child in order until one takes it (that one gets the focus and, for the left button, the
// drag), a release or scroll to the first child under the mouse, a drag to the focused child,
// keys and typed characters to the focused child; Escape closes the screen.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.util.InputMappings;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    public static final ResourceLocation GUI_ICONS_LOCATION = new ResourceLocation("textures/gui/icons.png");
    protected final ITextComponent title;
    protected final List<Widget> buttons = new ArrayList<>();
    protected final List<Widget> children = new ArrayList<>();
    protected Minecraft minecraft;
    protected FontRenderer font;
    public int width;
    public int height;
    private Widget focused;
    private boolean dragging;

    protected Screen(ITextComponent title) {
        this.title = title;
    }

    public List<Widget> children() {
        return children;
    }

    public ITextComponent getTitle() {
        return title;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /** Lays the screen out anew at this size, then posts InitGuiEvent.Post. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.field_71466_p;
        this.width = width;
        this.height = height;
        buttons.clear();
        children.clear();
        setFocused(null);
        init();
        // Forge also posts InitGuiEvent.Pre first, and cancelling it skips init(); this stub posts
        // only Post.
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, this::addButton));
    }

    protected void init() {
    }

    public void tick() {
    }

    public void render(int mouseX, int mouseY, float partialTicks) {
        for (Widget button : new ArrayList<>(buttons)) button.render(mouseX, mouseY, partialTicks);
    }

    /**
     * Empty in this stub; the game draws a dark background or the dirt texture here.
     */
    public void renderBackground() {
    }

    protected <T extends Widget> T addButton(T button) {
        buttons.add(button);
        children.add(button);
        return button;
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.func_147108_a(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public int getBlitOffset() {
        return 0;
    }

    /**
     * Draws nothing here, unlike the game, which fills a one-pixel line.
     */
    protected void hLine(int startX, int endX, int y, int color) {
    }

    public void renderTooltip(String text, int x, int y) {
        renderTooltip(Collections.singletonList(text), x, y);
    }

    public void renderTooltip(List<String> lines, int x, int y) {
        // Only the text is drawn, with no tooltip box and no moving it to stay on screen as the
        // game does.
        for (int i = 0; i < lines.size(); i++) font.func_175063_a(lines.get(i), x + 12, y - 12 + i * 10, -1);
    }

    public Widget getFocused() {
        return focused;
    }

    public void setFocused(Widget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Widget child : new ArrayList<>(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
        Widget child = childAt(mouseX, mouseY);
        return child != null && child.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        Widget child = childAt(mouseX, mouseY);
        return child != null && child.mouseScrolled(mouseX, mouseY, delta);
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == 256 && shouldCloseOnEsc()) { // Escape
            onClose();
            return true;
        }
        // The game also moves the focus on Tab (backwards with Shift); this stub does not.
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) {
        return focused != null && focused.charTyped(c, modifiers);
    }

    public static boolean hasShiftDown() {
        return keyDown(340) || keyDown(344);
    }

    public static boolean hasControlDown() {
        return keyDown(341) || keyDown(345);
    }

    private static boolean keyDown(int key) {
        Minecraft game = Minecraft.func_71410_x();
        return InputMappings.func_216506_a(game == null ? 0L : game.func_228018_at_().func_198092_i(), key);
    }

    private Widget childAt(double mouseX, double mouseY) {
        for (Widget child : children) if (child.isMouseOver(mouseX, mouseY)) return child;
        return null;
    }
}
