/*
 * Maps each deletion job's numeric id to the constructor that rebuilds it from NBT. init must run
 * before loadTask, or every lookup misses and returns null. saveTask stamps each job's own id into
 * its NBT, and loadTask uses that id to pick the constructor again.
 */
package velrifen.common.deleter.tasks;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.function.Function;

import net.minecraft.nbt.CompoundNBT;

import velrifen.common.base.IBaseTask;
import velrifen.common.deleter.ChunkDeleter;

public interface IDeletionTask extends IBaseTask<ChunkDeleter> {

	/**
	 * A shared static map filled only by init; a second put for the same id replaces the earlier
	 * constructor.
	 */
	static final Int2ObjectMap<Function<CompoundNBT,IDeletionTask>> TASK_REGISTRY = new Int2ObjectOpenHashMap<>();

	public static void init() {
		TASK_REGISTRY.put(1, DeletionSquare::new);
		TASK_REGISTRY.put(2, DeletionCircle::new);
		TASK_REGISTRY.put(3, DeletionSquareExpansion::new);
		TASK_REGISTRY.put(4, DeletionCircleExpansion::new);
		TASK_REGISTRY.put(5, DeletionExcess::new);
		TASK_REGISTRY.put(6, DeletionTimeOut::new);
	}

	public static IDeletionTask loadTask(CompoundNBT tag) {
		// A tag without "id" reads as 0, which is never registered, so it yields null.
		Function<CompoundNBT,IDeletionTask> creator = TASK_REGISTRY.get(tag.func_74762_e("id"));
		if(creator == null) return null;
		IDeletionTask task = creator.apply(tag);
		// Jobs that build but report themselves invalid are dropped as null.
		return task != null && task.isValid() ? task : null;
	}

	public static CompoundNBT saveTask(IDeletionTask task) {
		if(task == null) return null;
		CompoundNBT tag = task.write();
		// The id is written after write() returns, so it overwrites any "id" entry the job itself
		// stored.
		tag.func_74774_a("id", task.getId());
		return tag;
	}
	
}
