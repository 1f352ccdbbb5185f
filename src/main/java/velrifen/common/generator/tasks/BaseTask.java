/*
 * Shared base for chunk generation tasks: holds the name, target dimension, generation type index
 * and event flag, saves them to NBT and builds the bracketed chat description. Subclasses add
 * their shape fields and extend write and the NBT constructor. They supply append for the shape
 * details and build the ChunkProcess that the asynchronous createTask wraps.
 */
package velrifen.common.generator.tasks;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.generator.ChunkProcess;
import velrifen.common.generator.GenerationType;
import velrifen.common.manager.IProcess;

public abstract class BaseTask implements ITask
{

	String name;
	DimensionType type;
	/**
	 * Index into GenerationType.values(); getTaskDescription and every subclass createTask index
	 * the enum with it, so it must be a valid position.
	 */
	int genType;
	boolean throwEvents;

	public BaseTask(CompoundNBT nbt) {
		// Reads back the keys that write stores, then sets throwEvents separately because the
		// three-argument constructor has no flag.
		this(
				nbt.func_74779_i("name"),
				DimensionType.func_193417_a(new ResourceLocation(nbt.func_74779_i("dim"))),
				nbt.func_74762_e("genType")
				);
		throwEvents = nbt.func_74767_n("events");
	}

	public BaseTask(String name, DimensionType type, int genType) {
		this.name = name;
		this.type = type;
		this.genType = genType;
	}

	/**
	 * Returns this so the flag can be chained onto a constructor call.
	 */
	public BaseTask setThrowEvents() {
		this.throwEvents = true;
		return this;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public DimensionType getDimension(){
		return this.type;
	}

	@Override
	public int getGenType() {
		return this.genType;
	}

	@Override
	public ITextComponent getTaskDescription() {
		// Builds "[Name=..., Dim=..., GenType=..., ", adds the subclass fields through append and
		// closes with "]". Each piece is a child of the opening component.
		ITextComponent text = new StringTextComponent("[");
		ITask.convert("Name=" + getName() + ", ", text, TextFormatting.AQUA);
		ITask.convert("Dim=" + getDimension().getRegistryName().func_110623_a() + ", ", text, TextFormatting.GREEN);
		ITask.convert("GenType=" + GenerationType.values()[this.genType].name() + ", ", text);
		this.append(text);
		return text.func_150258_a("]");
	}

	public abstract void append(ITextComponent builder);

	@Override
	public boolean isValid() {
		// loadTask drops any task for which this is false, so a dimension that did not resolve
		// gives no task.
		return this.type != null;
	}

	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = new CompoundNBT();
		nbt.func_74778_a("name", this.name);
		nbt.func_74778_a("dim", this.type.getRegistryName().toString());
		// genType is stored as a single byte, and the NBT constructor reads it back under the same
		// key.
		nbt.func_74774_a("genType", (byte) this.genType);
		// The events key is written only when the flag is set.
		if(this.throwEvents) {
			nbt.func_74757_a("events", this.throwEvents);
		}
		return nbt;
	}
	
	@Override
	public void onCompletion(Duration terrainTime, Duration lightTime, long total) {}

	@Override
	public CompletableFuture<ChunkProcess> createTask(ServerWorld world, Executor exe, IProcess.PrepaireProgress progress)
	{
		// Runs the subclass shape building on the given executor. Anything it throws completes the
		// returned future exceptionally instead of reaching the caller.
		return CompletableFuture.supplyAsync(() -> createTask(world, progress), exe);
	}

	public abstract ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress);
}
