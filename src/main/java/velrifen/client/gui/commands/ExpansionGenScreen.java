/*
 * Form that builds a generation task covering the area between a minimum and maximum chunk radius
 * around a center chunk. Sliders write radii and center into fields, and buttons cycle shape,
 * dimension and generation type. render enables the start button each frame only when the name is
 * non-empty, a valid dimension is chosen and max exceeds min. pregen sends a GenerationPacket
 * built from createGenTask and closes the screen; createTask picks the square or circle expansion
 * task.
 */
package velrifen.client.gui.commands;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.base.impl.BaseCommandScreen;
import velrifen.common.base.IBaseTask;
import velrifen.common.generator.tasks.CircleExpansionTask;
import velrifen.common.generator.tasks.SquareExpansionTask;
import velrifen.common.networking.command.GenerationPacket;
import velrifen.common.utils.misc.GenShape;

public class ExpansionGenScreen extends BaseCommandScreen {
    /**
     * Chunk units; defaults match the sliders' starting values of 100, 150 and 0.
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
        // The generation type cycled here reaches createTask as genType.
        this.generationButton = this.registerButton(20,30,160, 20, "GenType: " + getGenerationName(), this::toggleGeneration);
        this.dimensionButton.active = false;
        // Each edit of the text field is stored as the task name through setName.
        this.registerText(20,-60,160,20,"").func_212954_a(this::setName);
        this.startButton = this.registerButton(-40,60,80, 20, "Pregen!", this::pregen);
        this.startButton.active = false;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        this.renderBackground();
        super.render(mouseX, mouseY, partialTicks);
        this.drawCenterText("Expansion Generation",0,-99,0xFFFFFFFF);
        this.drawText("Task Name:", 20,-70,0xFFFFFFFF);
        // With min 100 and max 150 the button is enabled once a name and dimension are set; equal
        // radii keep it disabled.
        this.startButton.active = this.taskName != null && this.taskName.length() > 0 && this.dimensionIndex >= 0 && this.dimensionIndex < this.dimensions.size() && this.maxRadius > this.minRadius;
    }

    protected void pregen(Button button) {
        // The name and dimension are checked again here before anything is sent.
        if (taskName != null && taskName.length() > 0 && dimensionIndex >= 0 && dimensionIndex < dimensions.size()) {
            this.sendToServer(new GenerationPacket(createGenTask()));
            // The screen is replaced with null once the packet is sent.
            this.minecraft.func_147108_a(null);
        }
    }

    @Override
    public IBaseTask<?> createTask(String name, DimensionType type, GenShape shape, int genType) {
        // Non-SQUARE shapes produce the circle variant; both receive the same center, radii and
        // genType.
        return  shape == GenShape.SQUARE?new SquareExpansionTask(name,type,genType, new ChunkPos(centerChunkX, centerChunkZ),minRadius, maxRadius):new CircleExpansionTask(name,type,genType,new ChunkPos(centerChunkX, centerChunkZ),minRadius, maxRadius);
    }
}
