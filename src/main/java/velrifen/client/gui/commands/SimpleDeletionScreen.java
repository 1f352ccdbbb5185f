/*
 * Form that builds a deletion task for every chunk within one radius of a center chunk, as a
 * square or circle. Sliders store the radius and center in fields, and the base class holds the
 * shape, dimension and name. delete checks that a name and a valid dimension are set, sends a
 * DeletionPacket built from createDeletionTask, and closes the screen. createTask chooses the task
 * type from the shape.
 */
package velrifen.client.gui.commands;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.base.impl.BaseCommandScreen;
import velrifen.common.base.IBaseTask;
import velrifen.common.deleter.tasks.DeletionCircle;
import velrifen.common.deleter.tasks.DeletionSquare;
import velrifen.common.networking.command.DeletionPacket;
import velrifen.common.utils.misc.GenShape;

public class SimpleDeletionScreen extends BaseCommandScreen{

    /**
     * Radius and center are in chunks, with defaults equal to the sliders' starting values.
     */
    int radius = 100, centerChunkX, centerChunkZ;

    @Override
    public boolean usesDimension() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        this.registerButton(-40,90,80,20,"Back", this::back);
        this.shapeButton = this.registerButton(-180, -60, 160, 20, "Shape: " + getShapeName(),this::toggleShape);
        // Radius slider spans 1 to 25000 chunks.
        this.registerSlider(20,-60, 160, 20, "Radius: "," Chunks", 1,25000,100,slider -> radius = slider.getValueInt()).setScrollEffect(1);
        this.registerSlider(-180,-30, 160, 20, "Center X: "," Chunk",-1000,1000,0,slider -> centerChunkX = slider.getValueInt()).setScrollEffect(1);
        this.registerSlider(20,-30, 160, 20, "Center Z: "," Chunk",-1000,1000,0,slider -> centerChunkZ = slider.getValueInt()).setScrollEffect(1);
        this.dimensionButton = this.registerButton(-180, 0, 160, 20, "Dim: " + getDimensionName(), this::toggleDimension);
        this.dimensionButton.active = false;
        // The name typed here is stored through setName and checked before sending.
        this.registerText(-40,35,80,20,"").func_212954_a(this::setName);
        this.startButton = this.registerButton(-40,60,80, 20, "Delete!", this::delete);
        this.startButton.active = false;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        this.renderBackground();
        super.render(mouseX, mouseY, partialTicks);
        this.drawCenterText("Simple Deletion",0,-99,0xFFFFFFFF);
        this.drawText("Task Name: ", -40, 25, 0xFFFFFFFF);
    }

    protected void delete(Button button) {
        // Nothing is sent unless a non-empty name and an in-range dimension index are present.
        if (taskName != null && taskName.length() > 0 && dimensionIndex >= 0 && dimensionIndex < dimensions.size()) {
            this.sendToServer(new DeletionPacket(createDeletionTask()));
            // The current screen is replaced with null after the packet is sent.
            this.minecraft.func_147108_a(null);
        }
    }

    @Override
    public IBaseTask<?> createTask(String name, DimensionType type, GenShape shape, int genType) {
        // SQUARE gives a DeletionSquare and every other shape a DeletionCircle, both around the
        // same center and radius.
        return shape == GenShape.SQUARE ? new DeletionSquare(name,type,new ChunkPos(this.centerChunkX, this.centerChunkZ), this.radius) : new DeletionCircle(name,type,new ChunkPos(this.centerChunkX, this.centerChunkZ), this.radius);
    }
}
