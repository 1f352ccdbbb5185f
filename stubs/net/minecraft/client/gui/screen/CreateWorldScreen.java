// Stand-in for Minecraft's CreateWorldScreen: a world name and a seed field, Create New World and
// Cancel. The world's options are declared fields under the game's names (the mod reads and
// writes them by reflection); this stand-in has no buttons to change the other options, so they
// keep the game's defaults. Create starts the single player world in saves/<folder name>.
package net.minecraft.client.gui.screen;

import java.io.File;
import java.util.Random;

import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;

public class CreateWorldScreen extends Screen {
    private final Screen field_146332_f; // the screen to go back to
    private TextFieldWidget field_146333_g; // world name
    private TextFieldWidget field_146335_h; // seed
    private String field_146336_i; // save folder name, made from the world name
    private String field_219022_p = ""; // seed text
    private int field_146331_K; // world type index
    private String field_146342_r = "survival"; // game mode
    private boolean field_146341_s = true; // generate structures
    private boolean field_146337_w; // hardcore
    private boolean field_146340_t; // allow cheats
    private boolean field_146338_v; // bonus chest
    public CompoundNBT field_146334_a = new CompoundNBT(); // generator options
    private Button createButton;

    public CreateWorldScreen(Screen parent) {
        super(new StringTextComponent("Create New World"));
        this.field_146332_f = parent;
    }

    @Override
    protected void init() {
        String name = field_146333_g == null ? "New World" : field_146333_g.func_146179_b();
        createButton = addButton(new Button(width / 2 - 155, height - 28, 150, 20, "Create New World", b -> createWorld()));
        addButton(new Button(width / 2 + 5, height - 28, 150, 20, "Cancel", b -> minecraft.func_147108_a(field_146332_f)));
        field_146333_g = addButton(new TextFieldWidget(font, width / 2 - 100, 50, 200, 20, "World Name"));
        field_146333_g.func_212954_a(this::nameChanged);
        field_146333_g.func_146180_a(name);
        field_146335_h = addButton(new TextFieldWidget(font, width / 2 - 100, 95, 200, 20, "Seed"));
        field_146335_h.func_146180_a(field_219022_p);
        field_146335_h.func_212954_a(seed -> field_219022_p = seed);
        setFocused(field_146333_g);
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        renderBackground();
        String text = title.getString();
        font.func_175063_a(text, (width - font.func_78256_a(text)) / 2, 20, 0xFFFFFF);
        font.func_175063_a("World Name", width / 2 - 100, 38, 0xA0A0A0);
        font.func_175063_a("Will be saved in: " + field_146336_i, width / 2 - 100, 74, 0xA0A0A0);
        font.func_175063_a("Seed for the world generator", width / 2 - 100, 83, 0xA0A0A0);
        super.render(mouseX, mouseY, partialTicks);
    }

    private void nameChanged(String name) {
        createButton.active = !name.trim().isEmpty();
        String folder = name.trim().replaceAll("[\\x00-\\x1f./\\\\:*?\"<>|`]", "_");
        if (folder.isEmpty()) folder = "World";
        File saves = new File(minecraft.field_71412_D, "saves");
        while (new File(saves, folder).exists()) folder += "-";
        field_146336_i = folder;
    }

    // A number is the seed itself; other text gives its hash; no text (or 0) a random seed.
    private void createWorld() {
        long seed = new Random().nextLong();
        String text = field_219022_p.trim();
        if (!text.isEmpty()) {
            try {
                long number = Long.parseLong(text);
                if (number != 0) seed = number;
            } catch (NumberFormatException e) {
                seed = text.hashCode();
            }
        }
        // Only the folder and seed reach the server here; the game mode, structures, hardcore,
        // cheats and bonus chest fields are never read, unlike the real screen.
        minecraft.launchIntegratedServer(field_146336_i, seed);
    }
}
