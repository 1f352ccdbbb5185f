package velrifen.client.gui;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;

import velrifen.TestHost;

/**
 * The player's hands on the game client: the mod's key, and clicks, wheel turns and typing sent to
 * the open screen as the game sends them.
 */
final class Gui {
    static Minecraft mc() {
        return TestHost.client();
    }

    static Screen screen() {
        return mc().field_71462_r;
    }

    /** Presses the mod's key with no screen open; the client tick opens the mod's screen. */
    static void open(TestHost host) {
        // The key opens the mod's screen only when none is open, so any open screen is closed
        // first.
        mc().func_147108_a(null);
        KeyBinding.pressByName("key.chunkpregen.open");
        host.pump(2);
    }

    /** The visible widgets with this label, in the screen's order. */
    static List<Widget> all(String label) {
        return screen().children().stream().filter(widget -> widget.visible && label.equals(widget.getMessage())).collect(Collectors.toList());
    }

    static Widget button(String label) {
        List<Widget> found = all(label);
        // The failure lists every label on the screen, to show what was there instead.
        if (found.isEmpty()) throw new AssertionError("No button " + label + " on " + screen().children().stream().map(Widget::getMessage).collect(Collectors.toList()));
        return found.get(0);
    }

    static void click(String label) {
        click(button(label));
    }

    static void click(Widget widget) {
        // Clicks at the widget's centre.
        click(widget.x + widget.width / 2D, widget.y + widget.height / 2D);
    }

    static void click(double x, double y) {
        Screen screen = screen();
        // A press and then a release, as the game sends them; some widgets act only on the
        // release.
        screen.mouseClicked(x, y, 0);
        screen.mouseReleased(x, y, 0);
    }

    /** Turns the wheel over the widget, holding Ctrl (a hundred steps a notch on a slider) if asked. */
    static void scroll(String label, double notches, boolean ctrl) {
        Widget widget = button(label);
        // Ctrl is held only for this one wheel turn and is released even if the screen throws, so
        // no later input sees it held.
        InputMappings.setKeyDown(341, ctrl);
        try {
            screen().mouseScrolled(widget.x + widget.width / 2D, widget.y + widget.height / 2D, notches);
        } finally {
            InputMappings.setKeyDown(341, false);
        }
    }

    /** Pulls the slider to its left end, its minimum, then turns the wheel up to the value. */
    static void slide(String label, int steps) {
        Widget slider = button(label);
        // A click 4 pixels inside the left edge sets the slider to its minimum; that changes its
        // label, so the wheel below looks it up by the new one.
        click(slider.x + 4, slider.y + 1);
        scroll(slider.getMessage(), steps, false);
    }

    /** Clicks into the screen's text field and types. */
    static void type(String text) {
        Widget field = screen().children().stream().filter(widget -> widget instanceof TextFieldWidget).findFirst().orElseThrow(AssertionError::new);
        // The field has to be focused by a click before it takes typed characters.
        click(field.x + 1, field.y + 1);
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }

    /** The text drawn in the last frame: the screen's and the overlays'. */
    static List<String> drawn() {
        return mc().field_71466_p.getDrawnText();
    }
}
