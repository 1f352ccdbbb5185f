/*
 * Shared base for screens that configure a task before it is created. It keeps three option lists,
 * each with a selected index that buttons cycle through and display. The dimension list is filled
 * from the server through DimensionInfoRequest and onDimensionSync. Subclasses create the buttons,
 * say whether a dimension is needed, and turn the selections and task name into a task via
 * createTask.
 */
package velrifen.base.impl;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;

import velrifen.client.gui.CommandScreen;
import velrifen.client.helpers.IDimensionAcceptor;
import velrifen.common.base.IBaseTask;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.generator.GenerationType;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.networking.dimrequests.DimensionInfoRequest;
import velrifen.common.utils.misc.GenShape;

public abstract class BaseCommandScreen extends BasePregenScreen implements IDimensionAcceptor {

    protected List<ResourceLocation> dimensions = new ObjectArrayList<>();
    /**
     * -1 means no dimension is chosen; the list stays empty until the server answers.
     */
    protected int dimensionIndex = -1;

    protected List<GenerationType> generationTypes = ObjectArrayList.wrap(GenerationType.values());
    /**
     * Index into GenerationType.values(), so the default is its second constant.
     */
    protected int generationType = 1;

    protected List<GenShape> shapeTypes = ObjectArrayList.wrap(GenShape.values());
    protected int shapeType = 0;

    /**
     * Created by subclasses and possibly still null, which is why each setter checks before
     * updating a label.
     */
    protected Button dimensionButton, generationButton, shapeButton, startButton;

    protected String taskName;

    protected BaseCommandScreen() {
        super(new StringTextComponent("Base Pregen Screen"));
    }

    public abstract boolean usesDimension();

    public abstract IBaseTask<?> createTask(String name, DimensionType type, GenShape shape, int generation);

    public ITask createGenTask(){
        // Needs a valid dimensionIndex, otherwise dimensions.get throws, and casts whatever
        // createTask returns to ITask.
        return (ITask)createTask(taskName, DimensionType.func_193417_a(dimensions.get(dimensionIndex)), shapeTypes.get(shapeType), generationTypes.get(generationType).getIndex());
    }

    public IDeletionTask createDeletionTask(){
        return (IDeletionTask)createTask(taskName, DimensionType.func_193417_a(dimensions.get(dimensionIndex)), shapeTypes.get(shapeType), generationTypes.get(generationType).getIndex());
    }

    @Override
    protected void init() {
        super.init();
        if(usesDimension())
            sendToServer(new DimensionInfoRequest(true));
    }

    @Override
    public void tick() {
        super.tick();
        // Asks again whenever tick is a multiple of 1000, so dimensions added or removed on the
        // server reach the list.
        if(tick%1000==0)
            if(usesDimension())
                sendToServer(new DimensionInfoRequest(true));
    }

    @Override
    public void onDimensionSync(List<ResourceLocation> location){
        // The old selection is read as a location before the list is replaced, so it can be found
        // again by value.
        ResourceLocation oldDim = dimensionIndex >= 0 && dimensionIndex < dimensions.size() ? dimensions.get(dimensionIndex) : null;
        int newIndex;
        dimensions.clear();
        dimensions.addAll(location);
        // If the old selection moved, follow it. If it disappeared, indexOf gives -1, the
        // selection is cleared and the button reads "Loading".
        if((newIndex = dimensions.indexOf(oldDim)) != dimensionIndex){
            dimensionIndex = newIndex;
            if(dimensionButton != null)dimensionButton.setMessage("Dim: "+getDimensionName());
        }else if(dimensionIndex == -1){
            if(dimensionButton != null)dimensionButton.active = true;
            if(startButton != null)startButton.active = taskName != null && taskName.length() > 0;
            setDimension(dimensions.indexOf(DimensionType.field_223227_a_.getRegistryName()));
        }
    }

    public void setDimension(int index){
        // An unchanged or out-of-range index changes nothing, so a missing default dimension keeps
        // the selection at -1.
        if(dimensionIndex != index){
            if(index >= 0 && index < dimensions.size()){
                dimensionIndex = index;
                if(dimensionButton != null)
                    dimensionButton.setMessage("Dim: "+getDimensionName());
            }
        }
    }

    public void setGenerationType(int index){
        if(generationType != index){
            if(index >= 0 && index < generationTypes.size()){
                generationType = index;
                if(generationButton != null)
                    generationButton.setMessage("Generation: "+getGenerationName());
            }
        }
    }

    public void setShapeType(int index){
        if(shapeType != index){
            if(index >= 0 && index < shapeTypes.size()){
                shapeType = index;
                if(shapeButton != null)
                    shapeButton.setMessage("Shape: "+getShapeName());
            }
        }
    }

    protected void toggleDimension(Button button){
        if(dimensions.isEmpty()) return;
        // Wraps around: with 3 dimensions, index 2 becomes (2+1)%3 = 0, and -1 becomes 0, the
        // first entry.
        setDimension((dimensionIndex+1)%dimensions.size());
    }

    protected void toggleShape(Button button){
        if(shapeTypes.isEmpty()) return;
        setShapeType((shapeType+1)%shapeTypes.size());
    }

    protected void toggleGeneration(Button button){
        if(generationTypes.isEmpty()) return;
        setGenerationType((generationType+1)%generationTypes.size());
    }

    protected void setName(String name){
        taskName = name;
        if(startButton != null)
            startButton.active = taskName != null && taskName.length() > 0 && dimensionIndex >= 0 && dimensionIndex < dimensions.size();
    }

    protected void back(Button button){
        // Replaces this screen with a new CommandScreen.
        getMinecraft().func_147108_a(new CommandScreen());
    }

    public String getShapeName(){ return shapeType >= 0 && shapeType < shapeTypes.size() ? shapeTypes.get(shapeType).name() : "Unknown"; }
    public String getGenerationName(){ return generationType >= 0 && generationType < generationTypes.size() ? generationTypes.get(generationType).name() : "Unknown"; }
    /**
     * Shows Loading while no valid dimension is selected.
     */
    public String getDimensionName(){ return dimensionIndex >= 0 && dimensionIndex < dimensions.size() ? ChunkLogger.toPascalCase(dimensions.get(dimensionIndex).func_110623_a()) : "Loading"; }
}
