/*
 * Form that builds a generation task for every chunk within one radius of a center chunk, as a
 * square or circle. Sliders store the radius and center, and buttons cycle shape, dimension and
 * generation type held by the base class. pregen checks that a name and a valid dimension are set,
 * then sends a GenerationPacket built from createGenTask and closes the screen. createTask picks
 * SquareTask or CircleTask from the shape.
 */
package velrifen.client.gui.commands;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.base.impl.BaseCommandScreen;
import velrifen.common.base.IBaseTask;
import velrifen.common.generator.tasks.CircleTask;
import velrifen.common.generator.tasks.SquareTask;
import velrifen.common.networking.command.GenerationPacket;
import velrifen.common.utils.misc.GenShape;

public class SimpleGenScreen extends BaseCommandScreen {
    /**
     * Chunk units, with defaults matching the sliders' initial values of 100 and 0.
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
        this.registerSlider(20,-60, 160, 20, "Radius: "," Chunks", 1,25000,100,slider -> radius = slider.getValueInt()).setScrollEffect(1);
        this.registerSlider(-180,-30, 160, 20, "Center X: "," Chunk",-1000,1000,0,slider -> centerChunkX = slider.getValueInt()).setScrollEffect(1);
        this.registerSlider(20,-30, 160, 20, "Center Z: "," Chunk",-1000,1000,0,slider -> centerChunkZ = slider.getValueInt()).setScrollEffect(1);
        this.dimensionButton = this.registerButton(-180, 0, 160, 20, "Dim: " + getDimensionName(), this::toggleDimension);
        // The generation type selected here is passed to createTask as genType.
        this.generationButton = this.registerButton(20,0,160, 20, "GenType: " + getGenerationName(), this::toggleGeneration);
        this.dimensionButton.active = false;
        // Text edits become the task name through setName.
        this.registerText(-40,35,80,20,"").func_212954_a(this::setName);
        this.startButton = this.registerButton(-40,60,80, 20, "Pregen!", this::pregen);
        this.startButton.active = false;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        this.renderBackground();
        super.render(mouseX, mouseY, partialTicks);
        this.drawCenterText("Simple Generation",0,-99,0xFFFFFFFF);
        this.drawText("Task Name: ", -40, 25, 0xFFFFFFFF);
    }

    protected void pregen(Button button) {
        // Requires a non-empty name and an in-range dimension index before sending.
        if (taskName != null && taskName.length() > 0 && dimensionIndex >= 0 && dimensionIndex < dimensions.size()) {
            this.sendToServer(new GenerationPacket(createGenTask()));
            // The screen is replaced with null once the request is sent.
            this.minecraft.func_147108_a(null);
        }
    }

    @Override
    public IBaseTask<?> createTask(String name, DimensionType type, GenShape shape, int genType) {
        // SQUARE yields a SquareTask and any other shape a CircleTask, each with the same center,
        // radius and genType.
        return shape == GenShape.SQUARE?new SquareTask(name,type,genType,new ChunkPos(centerChunkX, centerChunkZ),radius):new CircleTask(name,type,genType,new ChunkPos(centerChunkX, centerChunkZ),radius);
    }
}
