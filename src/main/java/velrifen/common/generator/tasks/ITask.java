/*
 * Registry and helpers for saving chunk tasks. Each task type's id maps to its NBT constructor.
 * saveTask stamps the id from getId onto the task's own NBT, and loadTask uses that id to rebuild
 * the right class. init must run before any load, or every load returns null.
 */
package velrifen.common.generator.tasks;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.time.Duration;
import java.util.function.Function;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import velrifen.common.base.IBaseTask;
import velrifen.common.generator.ChunkProcess;

public interface ITask extends IBaseTask<ChunkProcess>
{
	 /**
	  * Shared mutable map that init fills; no other code in these classes adds to it.
	  */
	 Int2ObjectMap<Function<CompoundNBT,ITask>> TASK_REGISTRY = new Int2ObjectOpenHashMap<Function<CompoundNBT,ITask>>();
	
	public static void init() {
		TASK_REGISTRY.put(1, (nbt) -> new SquareTask(nbt));
		TASK_REGISTRY.put(2, (nbt) -> new CircleTask(nbt));
		TASK_REGISTRY.put(3, (nbt) -> new SquareExpansionTask(nbt));
		TASK_REGISTRY.put(4, (nbt) -> new CircleExpansionTask(nbt));
		TASK_REGISTRY.put(5, (nbt) -> new BenchmarkTask(nbt));
		TASK_REGISTRY.put(6, (nbt) -> new WorldBorderTask(nbt));
	}
	
	public static ITask loadTask(CompoundNBT nbt) {
		Function<CompoundNBT,ITask> creator = TASK_REGISTRY.get(nbt.func_74762_e("id"));
		if(creator == null) return null;
		ITask task = creator.apply(nbt);
		// Returns null for an unknown id or for a task whose isValid check fails, such as one
		// whose dimension came back null.
		return task!=null && task.isValid() ? task : null;
	}
	
	public static CompoundNBT saveTask(ITask task) {
		if(task == null) return null;
		CompoundNBT nbt = task.write();
		// Written after task.write, so this id replaces any id key a task wrote itself.
		nbt.func_74774_a("id", task.getId());
		return nbt;
	}
	
	/**
	 * Styles a new component, adds it as a child of parent and returns the child, so callers can
	 * chain pieces onto one builder.
	 */
	public static ITextComponent convert(String s, ITextComponent parent, TextFormatting... formats) {
		ITextComponent comp = new StringTextComponent(s);
		comp.func_211709_a(formats);
		parent.func_150257_a(comp);
		return comp;
	}

	int getGenType();
	void onCompletion(Duration terrainTime, Duration lightTime, long total);

}
