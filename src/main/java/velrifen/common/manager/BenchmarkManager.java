package velrifen.common.manager;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;

import org.apache.commons.lang3.time.DurationFormatUtils;

import velrifen.common.base.TaskStorage;
import velrifen.common.generator.tasks.BenchmarkTask;
import velrifen.common.generator.tasks.ITask;

/**
 * Runs benchmark tasks through the ServerManager, collects their results and reports them once
 * the task queue is done. While a benchmark runs no other task may be started, paused or resumed.
 */
public class BenchmarkManager
{
	public static final BenchmarkManager INSTANCE = new BenchmarkManager();
	
	boolean running = false;
	List<String> tasks = new ObjectArrayList<>();
	List<ITextComponent> results = new ObjectArrayList<>();
	
	public boolean isBenchmarkRunning()
	{
		return running;
	}
	
	/**
	 * The task is queued before the flag is raised, since the ServerManager refuses new tasks
	 * while a benchmark runs.
	 */
	public void startBenchmark(DimensionType type, boolean small, UUID id, Consumer<ITextComponent> listener)
	{
		// A second start is refused and reported to the caller, so the running benchmark keeps its
		// task list.
		if(running)
		{
			listener.accept(new StringTextComponent("Benchmark Running. Can not Run anything else in the meantime"));
			return;
		}
		ITask task = new BenchmarkTask("Benchmark-" + type.getRegistryName().func_110623_a() + (small ? "-Small" : "-Large"), type, small);
		ServerManager.INSTANCE.startTask(task, id, listener);
		// startTask may refuse the task. Only if the stored task under that name is this very
		// object does the benchmark count as started. An older task with the same name does not
		// count.
		if(TaskStorage.getGenStorage().getTask(task.getName()) == task)
		{
			tasks.add(task.getName());
			running = true;
		}
	}
	
	/**
	 * Drops the benchmark's tasks and results, so nothing of it continues later.
	 */
	public void interruptBenchmark()
	{
		// The tasks are removed by name from the task storage.
		for(String name : tasks)
			TaskStorage.getGenStorage().removeTask(name);
		tasks.clear();
		results.clear();
		running = false;
	}
	
	public void addBenchmarkResult(long taskSize, long chunks, Duration totalTime, Duration terrainTime, boolean small, DimensionType type)
	{
		// A result that arrives after an interrupt, or outside a benchmark, is dropped.
		if(!running)
			return;
		ITextComponent text = new StringTextComponent("[");
		ITask.convert("Dim=" + type.getRegistryName().func_110623_a() + ", ", text, TextFormatting.GREEN);
		ITask.convert("Size=" + (small ? "Small" : "Large") + " (" + IProcess.FORMAT.format(taskSize) + "), ", text, TextFormatting.DARK_PURPLE);
		ITask.convert("Chunks=" + IProcess.FORMAT.format(chunks) + ", ", text, TextFormatting.BLUE);
		ITask.convert("Terrain=" + format(terrainTime, chunks) + ", ", text, TextFormatting.YELLOW);
		ITask.convert("Total=" + format(totalTime, chunks), text, TextFormatting.GOLD);
		results.add(text.func_150258_a("]"));
	}
	
	static String format(Duration time, long chunks)
	{
		// The time is clamped to at least 1 ms so the rate never divides by zero. For example, 500
		// chunks in 0 ms show as 500,000 chunks/s.
		double seconds = Math.max(time.toMillis(), 1) / 1000D;
		// The pattern has no day field, so the hours keep counting past 23.
		return DurationFormatUtils.formatDuration(time.toMillis(), "HH:mm:ss.SSS") + " (" + ItemStack.field_111284_a.format(chunks / seconds) + " Chunks/s)";
	}
	
	/**
	 * Called when the task queue ran dry; reports the results if a benchmark was running.
	 */
	public void onBenchmarksFinished(Consumer<ITextComponent> listener)
	{
		if(!running)
			return;
		ServerManager manager = ServerManager.INSTANCE;
		listener.accept(new StringTextComponent("Benchmark Finished: [Processors=" + manager.getProcessors() + ", Aggressive=" + manager.isAggressive() + ", Seed=" + manager.getSeed() + "]").func_211708_a(TextFormatting.AQUA));
		for(ITextComponent result : results)
			listener.accept(result);
		// State is reset only after the report, so the next benchmark starts with empty lists.
		tasks.clear();
		results.clear();
		running = false;
	}
}
