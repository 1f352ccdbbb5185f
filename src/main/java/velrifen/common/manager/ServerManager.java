/*
 * Coordinates chunk pregeneration and deletion tasks on the server through one shared instance.
 * Both task queues write into one map from dimension to active process, so each dimension runs at
 * most one task of either kind. A process goes back to its queue whenever its entry is removed.
 * Commands start, pause, resume, stop and continue tasks through this map, and onTaskFinished
 * frees a dimension and starts stored tasks, deletion ones before generation ones. Forge events
 * drive per-tick work, listener membership, shutdown, auto-restart and region cache setup.
 */
package velrifen.common.manager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.IWorld;
import net.minecraft.world.chunk.storage.ChunkLoader;
import net.minecraft.world.chunk.storage.IOWorker;
import net.minecraft.world.chunk.storage.RegionFileCache;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ChunkManager;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.PregenConfig;
import velrifen.common.base.IBaseTask;
import velrifen.common.base.ListenerStorage;
import velrifen.common.base.ProcessListener;
import velrifen.common.base.TaskStorage;
import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.deleter.DeletionProcessor;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.ChunkProcess;
import velrifen.common.generator.ChunkProcessor;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.utils.collections.SynchronizedLong2ObjectLinkedOpenHashMap;
import velrifen.common.utils.misc.ReflectionHelper;

public class ServerManager {
	public static final ServerManager INSTANCE = new ServerManager();

	/**
	 * Active processes keyed by dimension, shared with both TaskQueues: they insert on launch, and
	 * entries are removed only here. The linked map keeps insertion order for iteration and for
	 * sendData.
	 */
	Object2ObjectMap<DimensionType, IProcess<?,?>> processor = new Object2ObjectLinkedOpenHashMap<>();

	/**
	 * Generation fetches the task's world with loading forced and deletion does not; each queue
	 * takes back only processors of its own class.
	 */
	TaskQueue<ChunkProcess, ITask,ChunkProcessor> generation = new TaskQueue<>(true,ChunkProcessor.class,processor,TaskStorage::getGenStorage);
	TaskQueue<ChunkDeleter, IDeletionTask,DeletionProcessor> deletion = new TaskQueue<>(false,DeletionProcessor.class,processor,TaskStorage::getDeletionStorage);
	
	/**
	 * Processors per queue, set by init; each queue also uses it as the cap on the shared map when
	 * continuing tasks.
	 */
	int size;
	boolean aggressive;
	
	Set<ProcessListener> listeners = new ObjectLinkedOpenHashSet<>();
	

	/**
	 * Must run before any task starts. threadingRule 0 gives one processor, 1 gives half the cores
	 * and any other value gives cores/1.5 rounded, never below one. With 8 cores, rule 1 gives 4
	 * and rule 2 gives round(5.33) = 5, for each of the two queues.
	 */
	public void init() {
		MinecraftForge.EVENT_BUS.register(this);
		int threadRule = PregenConfig.INSTANCE.threadingRule.get();
		int cores = Runtime.getRuntime().availableProcessors();
		this.size = threadRule==0? 1:Math.max(1, threadRule==1? cores/2:Math.round(cores/1.5F));
		generation.populate(this.size, ChunkProcessor::new);
		deletion.populate(this.size, DeletionProcessor::new);
		aggressive = PregenConfig.INSTANCE.agressiveGeneration.get();
	}

	public boolean isAggressive() {
		return this.aggressive;
	}

	public int getProcessors() {
		return this.size;
	}

	public long getSeed() {
		return getServer().func_71218_a(DimensionType.field_223227_a_).func_72905_C();
	}

	private MinecraftServer getServer() {
		return ServerLifecycleHooks.getCurrentServer();
	}
	
	public boolean hasRetroBlockingTask() {
		for(IProcess<?,?> process:this.processor.values()) {
			if(process.isBlockingRetrogen()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Routes the task by its type to a queue and ignores any other type. Only a real launch
	 * registers the caller as a listener, but the auto-restart flag is resynced either way.
	 */
	public int startTask(IBaseTask<?> task, UUID id, Consumer<ITextComponent>  listener) {
		if(BenchmarkManager.INSTANCE.isBenchmarkRunning()) {
			listener.accept(new StringTextComponent("Benchmark Running. Can not Run anything else in the meantime"));
			return 0;
		}
		if(task instanceof ITask) {
			if(this.generation.startTask((ITask) task, listener, getServer())) {
				this.updateListeners(id,true);
			}
		}
		else if(task instanceof IDeletionTask) {
			if(this.deletion.startTask((IDeletionTask) task, listener, getServer())) {
				this.updateListeners(id,true);
			}
		}
		this.updateAutoRestart();
		
		
		return 0;
	}

	/**
	 * A null name pauses every running process; otherwise names match case-insensitively. Refused
	 * while a benchmark runs.
	 */
	public int pauseTask(String name, Consumer<ITextComponent>  listener) {
		if(BenchmarkManager.INSTANCE.isBenchmarkRunning()) {
			listener.accept(new StringTextComponent("Benchmark Running. Pause is disabled"));
			return 0;
		}
		boolean found=false;
		for(IProcess<?,?> proc:this.processor.values()) {
			if(name!=null && !name.equalsIgnoreCase(proc.getTaskName())) {
				continue;
			}
			if(proc.isRunning()) {
				proc.pauseTask();
				found=true;
				listener.accept(new StringTextComponent("Pausing [" + proc.getTaskName() + "] Task"));
			}
		}
		if(!found) {
			listener.accept(new StringTextComponent("No Tasks Paused"));
		}
		return 0;
	}	
	/**
	 * Mirrors pauseTask, resuming each matching process that is not running.
	 */
	public int resumeTask(String name, Consumer<ITextComponent>  listener) {
		if(BenchmarkManager.INSTANCE.isBenchmarkRunning()) {
			listener.accept(new StringTextComponent("Benchmark Running. Resume is disabled"));
			return 0;
		}
		boolean found=false;
		for(IProcess<?,?> proc:this.processor.values()) {
			if(name!=null && !name.equalsIgnoreCase(proc.getTaskName())) {
				continue;
			}
			if(!proc.isRunning()) {
				proc.resumeTask();
				found=true;
				listener.accept(new StringTextComponent("Resuming [" + proc.getTaskName() + "] Task"));
			}
		}
		if(!found) {
			listener.accept(new StringTextComponent("No Tasks Resuming"));
		}
		return 0;
	}	

	/**
	 * Stops each matching process, or all for a null name, and offers it to both queues so the one
	 * for its class takes it back. The iterator removes its dimension without breaking the loop.
	 * When anything was stopped, all listeners are dropped. Outside shutdown (interrupt false), an
	 * idle manager turns auto-restart off; at shutdown the flag is kept so onServerStarted can
	 * resume. A running benchmark is interrupted even when nothing matched.
	 */
	public int stopTask(String name, Consumer<ITextComponent>  listener, boolean interrupt) {
		boolean found=false;
		for(Iterator<IProcess<?, ?>> it = this.processor.values().iterator();it.hasNext();) {
			IProcess<?,?> proc=it.next();
			if(name!=null && !name.equalsIgnoreCase(proc.getTaskName())) {
				continue;
			}
			listener.accept(new StringTextComponent("Stopping [" + proc.getTaskName() + "] Task"));
			proc.stopTask();
			found=true;
			this.generation.consume(proc);
			this.deletion.consume(proc);
			it.remove();
		}
		if(!found) {
			listener.accept(new StringTextComponent("No Tasks Stopped"));
		}
		else {
			this.listeners.clear();
		}
		if(!this.isRunning() && !interrupt) {
			ForgeConfigSpec.BooleanValue restart = PregenConfig.INSTANCE.autoRestart;
			restart.set(false);
			restart.save();
		}
		if(BenchmarkManager.INSTANCE.isBenchmarkRunning()) {
			BenchmarkManager.INSTANCE.interruptBenchmark();
		}
		return 0;
	}
	
	/**
	 * Stops matching tasks, then deletes them from both storages; a null name clears everything.
	 * Two generation tasks plus one deletion task reports 3.
	 */
	public int removeTask(String name, Consumer<ITextComponent>  listener) {
		this.stopTask(name, listener, false);
		int rem = this.generation.removeTasks(name) + this.deletion.removeTasks(name); 
		listener.accept(new StringTextComponent(rem > 0?("Deleted [" + rem + "] Tasks"):"No Tasks Deleted"));
		return 0;
	}
	
	/**
	 * Tries the named task as a deletion task first and asks the generation queue only if that
	 * fails.
	 */
	public int continueTask(String name, UUID id, Consumer<ITextComponent>  listener) {
		if(this.deletion.continueTask(name,listener,this.getServer())) {
			this.updateListeners(id,true);
			this.updateAutoRestart();
		}
		else if(this.generation.continueTask(name,listener,this.getServer())) {
			this.updateListeners(id,true);
			this.updateAutoRestart();
		}
		
		return 0;
	}
	
	/**
	 * Starts as many stored tasks as free processors allow. Generation is tried only when no
	 * deletion task started, so pending deletions run first.
	 */
	public int continueTask(Consumer<ITextComponent>  listener) {
		this.updateListeners(null,true);
		MinecraftServer server = this.getServer();
		boolean noneStarted = true;
		while(this.deletion.findNextTask(listener,server,true)) {
			noneStarted = false;
		}
		if(noneStarted) {
			while(this.generation.findNextTask(listener,server,true)) {
				noneStarted = false;
			}
		}
		this.updateAutoRestart();
		return 0;
	}

	/**
	 * Frees the dimension and returns its processor, then refills processors from storage with
	 * failure messages suppressed. onServerStarted passes null to resume stored tasks. When
	 * nothing new starts and nothing is active, benchmarks are told to finish and listeners are
	 * dropped.
	 */
	public void onTaskFinished(DimensionType type) {
		IProcess<?,?> proc = this.processor.remove(type);
		if (proc!=null) {
			this.generation.consume(proc);
			this.deletion.consume(proc);
		}
		this.updateListeners(null,true);
		Consumer<ITextComponent> consumer = this::listen;
		MinecraftServer server = this.getServer();
		boolean noneStarted = true;
		while(this.deletion.findNextTask(consumer,server,true)) {
			noneStarted = false;
		}
		if(noneStarted) {
			while(this.generation.findNextTask(consumer,server,true)) {
				noneStarted = false;
			}
		}
		if(noneStarted && !this.isRunning()) {
			BenchmarkManager.INSTANCE.onBenchmarksFinished(consumer);
			this.listeners.clear();
		}
		this.updateAutoRestart();
	}

	/**
	 * Message sink for tasks started by onTaskFinished.
	 */
	public void listen(ITextComponent text) {
		for(ProcessListener listener:this.listeners) {
			listener.sendMessage(this.getServer(),text);
		}
	}
	
	
	/**
	 * At tick start each process gets onTickStart. At tick end onTickStop learns whether the count
	 * from func_71233_x has reached playerLimit: a negative limit disables this, 0 always counts
	 * as reached, and with limit 5 five players give true. Both loops iterate a copy so the map
	 * may change during the calls.
	 */
	@SubscribeEvent
	public void onTick(TickEvent.ServerTickEvent event) {
		if(event.phase == TickEvent.Phase.START) {
			for(IProcess<?,?> proc: new ObjectArrayList<IProcess<?,?>>(this.processor.values())) {
				proc.onTickStart();
			}
			return;
		}
		int playerLimit = PregenConfig.INSTANCE.playerLimit.get();
		boolean hasPlayersOver = playerLimit >= 0 && playerLimit <= ServerLifecycleHooks.getCurrentServer().func_71233_x();
		for(IProcess<?,?> proc: new ObjectArrayList<IProcess<?,?>>(this.processor.values())) {
			proc.onTickStop(hasPlayersOver);
		}
	}

	/**
	 * Writes an int count, then for each entry the dimension's int id and the process's own data;
	 * with no process it gives an empty array rather than a zero count. Reading from index 0 to
	 * writerIndex copies exactly what was written.
	 */
	public byte[] sendData() {
		if(this.processor.isEmpty()) {
			return new byte[0];
		}
		ByteBuf buf = Unpooled.buffer();
		PacketBuffer buffer = new PacketBuffer(buf);
		buffer.writeInt(this.processor.size());
		for(Object2ObjectMap.Entry<DimensionType, IProcess<?, ?>> entry:this.processor.object2ObjectEntrySet()) {
			buffer.writeInt(entry.getKey().func_186068_a());
			entry.getValue().sendClientData(buffer);
		}
		byte[] data = new byte[buf.writerIndex()];
		buf.readBytes(data);
		return data;
	}
	
	public void addListener(UUID listener) {
		this.listeners.add(ProcessListener.create(listener));
	}
	
	/**
	 * Adds starter unless storage marks it as ignoring; with autoUpdate the whole set is written
	 * back to storage.
	 */
	public void updateListeners(UUID starter, boolean autoUpdate) {
		ListenerStorage storage = TaskStorage.getListeners();
		if(!storage.isIgnoring(starter)) {
			this.listeners.add(ProcessListener.create(starter));
		}
		if(autoUpdate) {
			TaskStorage.getListeners().updateListeners(listeners);
		}
	}

	public void removeListener(UUID listener) {
		this.listeners.remove(ProcessListener.create(listener));
	}
	
	@SubscribeEvent
	public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		this.removeListener(event.getEntity().func_110124_au());
	}
	
	/**
	 * When func_71264_H holds and storage does not know the player, registers them with the
	 * negated pregenOverlay setting as the flag; auto-listening players then receive progress
	 * messages.
	 */
	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		UUID id = event.getEntity().func_110124_au();
		MinecraftServer server = this.getServer();
		if(server.func_71264_H() && !TaskStorage.getListeners().contains(id)) {
			TaskStorage.getListeners().add(id, !PregenConfig.INSTANCE.pregenOverlay.get());
		}
		if(TaskStorage.getListeners().isAutoListening(id)) {
			this.listeners.add(ProcessListener.create(id));
		}
	}
	
	/**
	 * Stops everything silently with interrupt true, so auto-restart keeps its value for the next
	 * start.
	 */
	@SubscribeEvent
	public void onServerStopped(FMLServerStoppingEvent event) {
		this.stopTask(null, message->{}, true);
	}
	
	/**
	 * Ensures storage has an entry for the null id, then resumes stored tasks if auto-restart is
	 * on.
	 */
	@SubscribeEvent
	public void onServerStarted(FMLServerStartingEvent event) {
		if(!TaskStorage.getListeners().contains(null)) {
			TaskStorage.getListeners().add(null,true);
		}
		if(PregenConfig.INSTANCE.autoRestart.get()) {
			this.onTaskFinished(null);
		}
	}

	@SubscribeEvent
	public void onWorldLoad(WorldEvent.Load event) {
		IWorld world = event.getWorld();
		if(world instanceof ServerWorld) {
			try {
				// Swap the region file cache map for a synchronized one
				ChunkManager manager =((ServerWorld) world).func_72863_F().field_217237_a;
				// Each reflective read may yield null and every step is guarded; any exception is
				// only printed, so the world still loads.
				IOWorker loader = ReflectionHelper.getValueSave(ChunkLoader.class, manager, IOWorker.class);
				if(loader!=null) {
					RegionFileCache cache = ReflectionHelper.getValueSave(IOWorker.class, loader, RegionFileCache.class);
					if(cache!=null) {
						// The existing map's contents are copied in, so regions opened before the
						// swap stay cached.
						SynchronizedLong2ObjectLinkedOpenHashMap<?> newCache = new SynchronizedLong2ObjectLinkedOpenHashMap<>(ReflectionHelper.getValueSave(RegionFileCache.class, cache,0));
						ReflectionHelper.setSafeValue(RegionFileCache.class, cache, newCache, 0);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves the config only when the active state actually changes.
	 */
	private void updateAutoRestart() {
		ForgeConfigSpec.BooleanValue restart = PregenConfig.INSTANCE.autoRestart;
		if(restart.get()!=this.isRunning()) {
			restart.set(this.isRunning());
			restart.save();
		}
	}

	/**
	 * Checks only the generation queue; idle deletion processors do not count.
	 */
	public boolean hasProcessorsLeft() {
		return !this.generation.isEmpty();
	}
	/**
	 * True as soon as a launch has claimed a dimension, during setup too.
	 */
	public boolean isRunning() {
		return this.processor.size() > 0;
	}
	public boolean isRunning(DimensionType type) {
		return this.processor.get(type)!=null;
	}

	/**
	 * Indexes 0 to 2 sum the total, generated and light-done counts over all generation processes.
	 * Indexes 3 to 5 give the same for the given dimension and stay zero without a generation
	 * process there. Deletion processes are skipped.
	 */
	public long[] getData(DimensionType type) {
		long[] data = new long[6];
		for(IProcess<?,?> proc:this.processor.values()) {
			if(proc instanceof ChunkProcessor) {
				ChunkProcessor cp = (ChunkProcessor) proc;
				data[0]+=cp.getTotal();
				data[1]+=cp.getGenDone();
				data[2]+=cp.getLightDone();
			}
		}
		IProcess<?,?> process = this.processor.get(type);
		if(process instanceof ChunkProcessor) {
			ChunkProcessor cp = (ChunkProcessor) process;
			data[3]+=cp.getTotal();
			data[4]+=cp.getGenDone();
			data[5]+=cp.getLightDone();
		}
		return data;
	}

	public boolean isListening(UUID fromId) {
		return this.listeners.contains(ProcessListener.create(fromId));
	}


}
