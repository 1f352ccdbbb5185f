/*
 * Asks the user to confirm keeping a world whose chunks are not fully lit, listing each dimension
 * with its count of chunks still to light. The choice goes to the consumer given at construction:
 * false for Back, true for Confirm.
 */
package velrifen.client.preview;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.function.Consumer;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;

import velrifen.base.impl.BasePregenScreen;
import velrifen.common.generator.ChunkLogger;

public class ConfirmScreen extends BasePregenScreen {

    Object2IntMap<ResourceLocation> dimensions = new Object2IntLinkedOpenHashMap<>();
    Consumer<Boolean> result;

    public ConfirmScreen(Consumer<Boolean> result, Object2IntMap<ResourceLocation> dims) {
        super(new StringTextComponent("Confirm Screen"));
        // Entries are copied into this screen's own linked map, so later changes to the caller's
        // map do not alter the list, and rows keep the caller's iteration order.
        this.dimensions.putAll(dims);
        this.result = result;
    }

    @Override
    protected void init() {
        super.init();
        registerButton(-85, 75, 80, 20, "Back", this::back);
        registerButton(5, 75, 80, 20, "Confirm", this::confirm);
    }

    @Override
    public void render(int x, int y, float ticks) {
        renderBackground();
        super.render(x, y, ticks);
        drawCenterText("Are you sure you want to keep this unfinished world?", 0,-80, -1);
        drawCenterText("Unlit chunks take ages to generate, it is suggested to finish lighting", 0, -65, -1);
        drawCenterText("To Light:", 0, -45, -1);
        // Rows start at offset -30 and move 12 further down each time, so three dimensions land at
        // -30, -18 and -6.
        int rowY = -30;
        for (Object2IntMap.Entry<ResourceLocation> entry : dimensions.object2IntEntrySet()) {
            drawCenterText(ChunkLogger.toPascalCase(entry.getKey().func_110623_a()) + ": " + entry.getIntValue() + " Chunks", 0, rowY, -1);
            rowY += 12;
        }
    }

    private void back(Button button) {
        result.accept(false);
    }

    private void confirm(Button button) {
        result.accept(true);
    }
}
