/*
 * Shows screenshot options as checkboxes and passes the choice to a listener. On Create it sends a
 * flag and an int array holding the map choice, the layer bits and the overlay bits; on Back it
 * sends false and null. Checking either map box sets the other to the opposite state.
 */
package velrifen.client.preview;

import java.util.function.BiConsumer;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import velrifen.base.impl.BasePregenScreen;
import velrifen.base.impl.PregenCheckBox;

public class ScreenshotScreen extends BasePregenScreen {
    PregenCheckBox[] box = new PregenCheckBox[7];
    BiConsumer<Boolean, int[]> listener;

    public ScreenshotScreen(BiConsumer<Boolean, int[]> listener) {
        super(new StringTextComponent("Screenshot"));
        this.listener = listener;
    }

    @Override
    protected void init() {
        super.init();
        box[0] = registerCheckbox(-85, -60, 80, 20, "Current Map", true, this::currentMap);
        box[1] = registerCheckbox(5, -60, 80, 20, "All Maps", false, this::allMaps);

        box[2] = registerCheckbox(-140, -30, 90, 20, "Blocks", true);
        box[3] = registerCheckbox(-45, -30, 90, 20, "Biomes (Grass)", false);
        box[4] = registerCheckbox(50, -30, 90, 20, "Biomes (Foliage)", false);

        box[5] = registerCheckbox(-115, 0, 110, 20, "Slime Overlay", false);
        box[6] = registerCheckbox(5, 0, 110, 20, "Structure Overlay", false);
        registerButton(-60, 30, 120, 20, "Create Screenshots", button -> back(true));
        registerButton(-30, 60, 60, 20, "Back", button -> back(false));
    }

    private void currentMap(Button button) {
        box[1].setChecked(!box[0].isChecked());
    }

    private void allMaps(Button button) {
        box[0].setChecked(!box[1].isChecked());
    }

    private void back(boolean create) {
        // The flag is true only when creating with at least one layer checked. With no layer
        // checked the array is still built, but the flag is false. The first element is 0 for
        // Current Map and 1 otherwise.
        listener.accept(create && generateResult() > 0, create ? new int[]{box[0].isChecked() ? 0 : 1, generateResult(), generateOverlays()} : null);
    }

    private int generateResult() {
        // Layer bits are Blocks 1, Grass 2 and Foliage 4, so Blocks plus Foliage gives 5.
        int bit = 0;
        bit += box[2].isChecked() ? 1 : 0;
        bit += box[3].isChecked() ? 2 : 0;
        bit += box[4].isChecked() ? 4 : 0;
        return bit;
    }

    private int generateOverlays() {
        int bit = 0;
        bit += box[5].isChecked() ? 1 : 0;
        bit += box[6].isChecked() ? 2 : 0;
        // Bit 4 is set only if Structure Overlay is checked and Shift is held when the button is
        // pressed; structure with Shift gives 2 + 4 = 6.
        bit += box[6].isChecked() && hasShiftDown() ? 4 : 0;
        return bit;
    }

    @Override
    public void render(int x, int y, float ticks) {
        renderBackground();
        super.render(x, y, ticks);
        drawCenterText("Screenshot Settings", 0, -90, -1);
    }
}
