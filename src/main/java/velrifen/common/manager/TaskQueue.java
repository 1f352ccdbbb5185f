/*
 * Pools idle processors of one class in FIFO order and launches stored tasks onto them. The task
 * storage is fetched from the provider on each call. A launch takes a pooled processor, claims the
 * task's dimension in the map shared with the other queue, and prepares the task asynchronously
 * before it starts. Processors rejoin the pool through consume.
 */
package velrifen.common.manager;

import com.google.common.base.Supplier;

import it.unimi.dsi.fastutil.PriorityQueue;
import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.common.DimensionManager;

import velrifen.common.base.IBaseTask;
import velrifen.common.base.IInteruptable;
import velrifen.common.base.SimpleTaskStorage;

public class TaskQueue<K extends IInteruptable,T extends IBaseTask<K>,P extends IProcess<K, T>> {
	Class<P> clz;
	boolean loadWorld;
	
	PriorityQueue<P> generators = new ObjectArrayFIFOQueue<>();
	Map<DimensionType, IProcess<?, ?>> process;
	/**
	 * continueTask and findNextTask stop once the shared map holds this many entries, and the
	 * other queue's processes count too.
	 */
	int size;
	Supplier<SimpleTaskStorage<T>> storageProvider;
	

	public TaskQueue(boolean loadWorld, Class<P> clz, Map<DimensionType, IProcess<?, ?>> process, Supplier<SimpleTaskStorage<T>> storageProvider) {
		this.loadWorld = loadWorld;
		this.process = process;
		this.clz = clz;
		this.storageProvider = storageProvider;
	}

	public void populate(int size, Supplier<P> processor) {
		this.size = size;
		for(int i = 0; i < size; i++) {
			this.generators.enqueue(processor.get());
		}
	}

	public boolean isEmpty() {
		return this.generators.isEmpty();
	}

	/**
	 * Takes Object so any processor can be offered to both queues; instances of other classes are
	 * ignored.
	 */
	public void consume(Object processor) {
		if(this.clz.isInstance(processor)) {
			this.generators.enqueue(this.clz.cast(processor));
		}
	}

	/**
	 * A null name clears storage and returns its former size; a name returns 1 if removed, else 0.
	 */
	public int removeTasks(String taskname) {
		SimpleTaskStorage<T> storage = this.storageProvider.get();
		if(taskname != null && storage.removeTask(taskname)) {
			return 1;
		}
		else if(taskname == null) {
			int rem = storage.size();
			storage.clear();
			return rem;
		}
		return 0;
	}

	/**
	 * The task is stored before the capacity checks, so a later false leaves it queued for
	 * findNextTask or continueTask. Only a free processor and a free dimension are checked here,
	 * not the size cap.
	 */
	public boolean startTask(T task, Consumer<ITextComponent> listener, MinecraftServer server) {
		if(task == null) {
			listener.accept(new StringTextComponent("Why the F..k is the task null?").func_211708_a(TextFormatting.RED));
			return false;
		}
		SimpleTaskStorage<T> storage = this.storageProvider.get();
		if(!storage.addTask(task)) {
			listener.accept(new StringTextComponent("A Generation Task ["+ task.getName() +"] already exists").func_211708_a(TextFormatting.GOLD));
			return false;
		}
		if(this.generators.isEmpty()) {
			listener.accept(new StringTextComponent("No Generators Available, Task is in Queue").func_211708_a(TextFormatting.AQUA));
			return false;
		}
		if(this.process.containsKey(task.getDimension())) {
			listener.accept(new StringTextComponent("Dimension already has a Task Active, Task is in Queue").func_211708_a(TextFormatting.AQUA));
			return false;
		}
		return this.launch(task, storage, listener, server);
	}

	/**
	 * Returns false without a message when no slot is free, the name is unknown or its dimension
	 * is busy.
	 */
	public boolean continueTask(String name, Consumer<ITextComponent> listener, MinecraftServer server) {
		if(this.generators.isEmpty() || this.process.size() >= this.size) {
			return false;
		}
		SimpleTaskStorage<T> storage = this.storageProvider.get();
		T task = storage.getTask(name);
		if(task == null) {
			return false;
		}
		if(this.process.containsKey(task.getDimension())) {
			return false;
		}
		return this.launch(task, storage, listener, server);
	}
	
	/**
	 * Returns true on each launch, so callers loop until nothing more can start.
	 */
	public boolean findNextTask(Consumer<ITextComponent> listener, MinecraftServer server, boolean ignoreFailLog) {
		if(this.generators.isEmpty()) {
			if(!ignoreFailLog) {
				listener.accept(new StringTextComponent("No Generators Available"));
			}
			return false;
		}
		if(this.process.size() >= this.size) {
			if(!ignoreFailLog) {
				listener.accept(new StringTextComponent("No Processor Space Available"));
			}
			return false;
		}
		SimpleTaskStorage<T> storage = this.storageProvider.get();
		T task = storage.getNextTask(this.process.keySet());
		if(task == null) {
			if(!ignoreFailLog) {
				listener.accept(new StringTextComponent("No Tasks left"));
			}
			return false;
		}
		if(this.process.containsKey(task.getDimension())) {
			if(!ignoreFailLog) {
				listener.accept(new StringTextComponent("Task Dimension is in Use [" + task.getDimension().getRegistryName().func_110623_a() + "]"));
			}
			return false;
		}
		return this.launch(task, storage, listener, server);
	}

	/**
	 * Claims a processor for the task's dimension, prepares the task and starts it once its
	 * setup completes.
	 */
	private boolean launch(T task, SimpleTaskStorage<T> storage, Consumer<ITextComponent> listener, MinecraftServer server) {
		P proc = this.generators.dequeue();
		// Claimed before the asynchronous setup, so later checks see the dimension as busy.
		this.process.put(task.getDimension(), proc);
		IProcess.PrepaireProgress prep = new IProcess.PrepaireProgress();
		proc.prepaireTask(prep,task.getName());
		storage.startTask(task.getName());
		// Completion is handed to the server executor, so startTask and the listener run on the
		// server thread. A task stopped while it prepared is refused; a refused or failed setup is
		// interrupted, and unless a stop released them, the processor and dimension entry are
		// released as at a task's normal end.
		task.createTask(DimensionManager.getWorld(server, task.getDimension(), true, this.loadWorld),server.func_213207_aT(), prep).whenCompleteAsync((interuptable, error)->{
			if(prep.isAlive() && proc.startTask(task, interuptable)) {
				listener.accept(new StringTextComponent("Starting [" + task.getName() + "] Task"));
			}
			else {
				if(interuptable != null) interuptable.interrupt();
				listener.accept(new StringTextComponent("Interrupted [" + task.getName() + "] Task"));
				if(prep.isAlive()) ServerManager.INSTANCE.onTaskFinished(task.getDimension());
			}
		}, server);
		listener.accept(new StringTextComponent("Prepairing [" + task.getName() + "] Task"));
		// True means launched, not started; the completion reports the outcome later.
		return true;
	}
}
