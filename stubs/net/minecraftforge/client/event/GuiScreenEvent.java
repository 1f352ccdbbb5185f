// Stand-in for Forge's GuiScreenEvent: events about a screen. InitGuiEvent.Post is posted after
// the screen's init, and a widget added through it joins the screen's buttons.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraftforge.eventbus.api.Event;

public class GuiScreenEvent extends Event {
    private final Screen gui;

    public GuiScreenEvent(Screen gui) {
        this.gui = gui;
    }

    public Screen getGui() {
        return gui;
    }

    public static class InitGuiEvent extends GuiScreenEvent {
        private final Consumer<Widget> add;

        public InitGuiEvent(Screen gui, Consumer<Widget> add) {
            super(gui);
            this.add = add;
        }

        public void addWidget(Widget widget) {
            add.accept(widget);
        }

        public static class Post extends InitGuiEvent {
            public Post(Screen gui, Consumer<Widget> add) {
                super(gui, add);
            }
        }
    }
}
