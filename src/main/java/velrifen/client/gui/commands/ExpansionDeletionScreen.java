/*
 * Form that builds a deletion task covering the area between a minimum and maximum chunk radius
 * around a center chunk. Sliders write the radii and center into fields, and the base class
 * supplies the shape, dimension and name state. render enables the start button each frame only
 * when the inputs are usable. delete then sends a DeletionPacket built from createDeletionTask and
 * closes the screen; createTask chooses the square or circle task from the shape.
 */
package velrifen.client.gui.commands;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.base.impl.BaseCommandScreen;
import velrifen.common.base.IBaseTask;
import velrifen.common.deleter.tasks.DeletionCircleExpansion;
import velrifen.common.deleter.tasks.DeletionSquareExpansion;
import velrifen.common.networking.command.DeletionPacket;
import velrifen.common.utils.misc.GenShape;

public class ExpansionDeletionScreen extends BaseCommandScreen{

    /**
     * Values are in chunks; the defaults match the slider starting values of 100, 150 and 0.
     */
    int minRadius = 100, maxRadius = 150, centerChunkX, centerChunkZ;

    @Override
    public boolean usesDimension() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        this.registerButton(-40,90,80,20,"Back", this::back);
        this.shapeButton = this.registerButton(-180, -60, 160, 20, "Shape: " + getShapeName(),this::toggleShape);
        this.registerSlider(-180,-30, 160, 20, "MinRadius: "," Chunks", 1,25000,100,slider -> minRadius = slider.getValueInt()).setScrollEffect(1);
        this.registerSlider(20,-30, 160, 20, "MaxRadius: "," Chunks", 1,25000,150,slider -> maxRadius = slider.getValueInt()).setScrollEffect(1);
        this.registerSlider(-180,0, 160, 20, "Center X: "," Chunk",-1000,1000,0,slider -> centerChunkX = slider.getValueInt()).setScrollEffect(1);
        this.registerSlider(20,0, 160, 20, "Center Z: "," Chunk",-1000,1000,0,slider -> centerChunkZ = slider.getValueInt()).setScrollEffect(1);
        this.dimensionButton = this.registerButton(-180, 30, 160, 20, "Dim: " + getDimensionName(), this::toggleDimension);
        this.dimensionButton.active = false;
        // The text field's callback stores each edit as the task name through setName.
        this.registerText(20,-60,160,20,"").func_212954_a(this::setName);
        this.startButton = this.registerButton(-40,60,80, 20, "Delete!", this::delete);
        this.startButton.active = false;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        this.renderBackground();
        super.render(mouseX, mouseY, partialTicks);
        this.drawCenterText("Expansion Deletion",0,-99,0xFFFFFFFF);
        this.drawText("Task Name:", 20,-70,0xFFFFFFFF);
        // Recomputed every frame so the button tracks slider and name edits; for example, min 150
        // and max 150 leave it disabled.
        this.startButton.active = this.taskName != null && this.taskName.length() > 0 && this.dimensionIndex >= 0 && this.dimensionIndex < this.dimensions.size() && this.maxRadius > this.minRadius;
    }

    protected void delete(Button button) {
        // Repeats the name and dimension checks before sending.
        if (taskName != null && taskName.length() > 0 && dimensionIndex >= 0 && dimensionIndex < dimensions.size()) {
            this.sendToServer(new DeletionPacket(createDeletionTask()));
            // After sending, the current screen is replaced with null.
            this.minecraft.func_147108_a(null);
        }
    }

    @Override
    public IBaseTask<?> createTask(String name, DimensionType type, GenShape shape, int genType) {
        // Any shape other than SQUARE gives the circle variant; genType is not used for deletion
        // tasks.
        return shape == GenShape.SQUARE ? new DeletionSquareExpansion(name,type,new ChunkPos(this.centerChunkX, this.centerChunkZ), this.minRadius, this.maxRadius) : new DeletionCircleExpansion(name,type,new ChunkPos(this.centerChunkX, this.centerChunkZ), this.minRadius, this.maxRadius);
    }
}
