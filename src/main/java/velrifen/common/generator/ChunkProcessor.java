/*
 * Runs one chunk pregeneration task at a time, first reporting preparation progress and then, once
 * started, pulling chunk entries from the process on each server tick. Entries flow through a main
 * generation queue, then into a light queue (or a waiting FIFO when the light queue is full or
 * paused), and then to the unloader, which can hand unfinished entries back for lighting.
 * prepaireTask must be called before startTask, because startTask only accepts a task while the
 * prepare flag is set. The counters normalDone, lightDone and toLight are shared by the queue
 * callbacks and feed the speed counters, the status text and the client packet.
 */
package velrifen.common.generator;

import java.time.Duration;
import java.time.Instant;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import velrifen.PregenConfig;
import velrifen.common.base.TaskStorage;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.collections.FIFOQueue;
import velrifen.common.utils.misc.IntCounter;

public class ChunkProcessor implements IProcess<ChunkProcess, ITask> {
	public static Logger LOGGER = LogManager.getLogger("Pregen");

	/**
	 * Fed on every running tick with finished plus in-flight generation progress; getGenDone and
	 * the client packet read its last value.
	 */
	IntCounter gen_speed = new IntCounter(20000);

	IntCounter light_speed = new IntCounter(20000);

	PrepaireProgress progress = null;

	ITask task;
	String taskName;
	ChunkProcess process = null;

	/**
	 * The main queue holds at most 1000 in-flight chunks and one entry at a time, or two with
	 * aggressive generation; its main flag sends skipped entries straight to onMainPassFinished.
	 */
	GeneratorQueue mainQueue = new GeneratorQueue(1000,
			PregenConfig.INSTANCE.agressiveGeneration.get() ? 2 : 1, true,
			this::onMainPassFinished);
	/**
	 * The light queue limits only in-flight chunks, to 2000, and not the number of entries.
	 */
	GeneratorQueue lightQueue = new GeneratorQueue(2000, Integer.MAX_VALUE,
			false, this::onLightPassFinished);
	ChunkUnloader unloader = new ChunkUnloader();
	/**
	 * Entries waiting for room in the light queue; toLight holds the sum of their total sizes.
	 */
	FIFOQueue<ChunkEntry> chunksToLight = new FIFOQueue<>();

	Instant start;
	Duration terrainTime;

	long normalDone = 0;
	long lightDone = 0;
	long toLight = 0;

	int ticker = 0;

	/**
	 * Task-level pause set by pauseTask, separate from the paused argument of onTickStop, which
	 * skips the whole tick.
	 */
	boolean unpaused = true;
	boolean prepaire = false;

	@Override
	public void prepaireTask(PrepaireProgress progress, String taskName) {
		this.progress = progress;
		this.taskName = taskName;
		this.prepaire = true;
	}

	@Override
	public boolean startTask(ITask task, ChunkProcess process) {
		// Both arguments must be non-null and prepaireTask must have run; otherwise nothing
		// changes and the call returns false.
		if (process != null && task != null && prepaire) {
			this.gen_speed.clear();
			this.light_speed.clear();
			this.chunksToLight.clear();
			this.normalDone = 0;
			this.lightDone = 0;
			this.toLight = 0;
			this.ticker = 0;

			this.task = task;
			this.process = process;
			this.start = Instant.now();
			this.unpaused = true;
			this.prepaire = false;
			this.progress = null;
			return true;
		}
		return false;
	}

	@Override
	public boolean isBlockingRetrogen() {
		return true;
	}

	@Override
	public String getTaskName() {
		return this.taskName;
	}

	public ITask getTask() {
		return task;
	}

	@Override
	public boolean isRunning() {
		return unpaused;
	}

	@Override
	public void pauseTask() {
		if (this.process != null && this.unpaused) {
			this.unpaused = false;
		}
	}

	@Override
	public void resumeTask() {
		if (this.process != null && !this.unpaused) {
			this.unpaused = true;

			// Resuming pushes waiting entries into the light queue until it refuses one, so the
			// head is only dequeued once it was accepted; enqueue already started it.
			while ((!chunksToLight.isEmpty()
					&& lightQueue.enqueue(chunksToLight.first()))) {
				toLight -= chunksToLight.dequeue().getTotalSize();
			}
		}
	}

	@Override
	public void stopTask() {
		// Stopping while the task is still prepared only cancels the preparation, so the task can
		// not start afterwards. Calling it twice is harmless.
		if (process == null && !prepaire)
			return;

		TaskStorage.getGenStorage().stopTask(this.getTaskName());
		// Only a started task has a process, queued entries and unloader work to tear down.
		if (process != null) {
			this.process.interrupt();
			this.mainQueue.interrupt();
			this.lightQueue.interrupt();
			this.unloader.forceFinish(this.process);
			this.chunksToLight.clear();
		}

		this.process = null;
		this.task = null;
		this.prepaire = false;
		if (progress != null)
			progress.interruptTask();
		this.progress = null;
	}

	@Override
	public void onTickStart() {
		// This only runs while preparing; the post-increment makes the first call report, and then
		// every 20th call after it.
		if (this.progress != null && this.ticker++ % 20 == 0) {
			long value = this.progress.getValue();
			long max = this.progress.getMax();
			// Double division, so a value of 250 of 1000 gives 25.0, and a zero max raises no
			// exception.
			double percent = (double) value / max * 100;
			ServerManager.INSTANCE.listen(new StringTextComponent(
					"Prepaire Progress: " + IProcess.FORMAT.format(value)
							+ " / " + IProcess.FORMAT.format(max) + " ["
							+ ItemStack.field_111284_a.format(percent)
							+ "%]").func_211708_a(TextFormatting.AQUA));
		}
	}

	@Override
	public void onTickStop(boolean paused) {
		if (process == null)
			return;
		if (paused)
			return;

		// Entries the unloader has finished with that still need lighting are moved into
		// chunksToLight, and their sizes are added to toLight.
		this.toLight += unloader.process(chunksToLight);
		unloader.handleTickets(process, false);

		this.process.onTick();

		// While paused by pauseTask, no new entries are taken from the process, but both queues
		// keep ticking so work already started can finish.
		if (this.unpaused) {
			this.process.drainIntoQueue(mainQueue);
		}
		this.mainQueue.tick();
		this.lightQueue.tick();
		// Adds this tick's partial progress, so a finished total of 5000 with 120 chunks in flight
		// records 5120.
		gen_speed.setNewValue(normalDone + mainQueue.getSubProgress());
		// The light counter stays untouched until there is some lighting progress.
		if (lightDone > 0 || lightQueue.getSubProgress() > 0)
			light_speed.setNewValue(lightDone + lightQueue.getSubProgress());
		// Sends a status report every 20th tick while unpaused, one line per logger, with no
		// trailing newline after RamUsage.
		if (this.ticker++ % 20 == 0 && this.unpaused) {
			ITextComponent text = new StringTextComponent("\n");
			for (ChunkLogger logger : ChunkLogger.values()) {
				logger.append(text, this);
				if (logger != ChunkLogger.RamUsage)
					text.func_150258_a("\n");
			}
			ServerManager.INSTANCE.listen(text);
		}

		process.getProvider().func_212863_j_().func_215588_z_();
		// Finishing needs the process done, both queues empty, the unloader drained and no pause,
		// so a paused task never completes.
		if (process.isDone() && this.mainQueue.isNotWorking()
				&& this.lightQueue.isNotWorking() && this.unloader.isFinished()
				&& this.unpaused) {
			this.onTaskFinished();
		}
	}

	public StringBuilder getRam(StringBuilder builder) {
		long total = Runtime.getRuntime().totalMemory();
		// Used memory is total minus free; every figure is in whole megabytes.
		return builder
				.append(this.toMB(total - Runtime.getRuntime().freeMemory()))
				.append(" MB / ")
				.append(this.toMB(Runtime.getRuntime().maxMemory()))
				.append(" MB, Allocated=").append(this.toMB(total))
				.append(" MB");
	}

	protected long toMB(long base) {
		// Integer division truncates, so 1,572,864 bytes gives 1.
		return base / 1024L / 1024L;
	}

	/**
	 * Reads the process and the task before clearing them; the task's dimension is read before
	 * task is set to null.
	 */
	protected void onTaskFinished() {
		ServerManager.INSTANCE.listen(new StringTextComponent(
				"Velrifen Finished. Starting Cleanup! May freeze the game!"));
		process.getProvider().func_217210_a(true);
		ServerManager.INSTANCE.listen(new StringTextComponent(
				"Pregenation Finished: [Time=" + this.getTime() + ", Chunks="
						+ process.getTotalChunks() + "]"));
		// The arguments are reversed, so abs turns the negative span into the elapsed time.
		Duration time = Duration.between(Instant.now(), start).abs();
		long total = process.getTotalChunks();
		this.process.onTaskFinished();
		this.process = null;
		// If no terrain time was recorded, the total time is passed for both.
		this.task.onCompletion((terrainTime == null ? time : terrainTime), time,
				total);
		TaskStorage.getGenStorage().removeTask(this.task.getName());
		ServerManager.INSTANCE.onTaskFinished(task.getDimension());
		this.task = null;
	}

	protected void onMainPassFinished(ChunkEntry entry) {
		normalDone += entry.getTotalSize();
		// GeneratorQueue.tick lowers its chunk count before calling this, so the last entry of a
		// finished process sees an empty queue and records the terrain time.
		if (this.process.isDone() && this.mainQueue.isNotWorking())
			this.terrainTime = Duration.between(Instant.now(), start).abs();
		// An entry that is already unloaded needs no lighting and counts as lit at once.
		if (entry.isUnloaded()) {
			lightDone += entry.getTotalSize();
			return;
		}
		// Unless the task is paused or the entry's task is finished, the entry goes straight to
		// lighting when the light queue accepts it.
		if (this.unpaused && !entry.isTaskFinished() && lightQueue.enqueue(entry))
			return;
		// Skipped entries not sent to lighting wait in chunksToLight with their skip mark removed;
		// all other entries go to the unloader, which later returns unfinished ones for lighting.
		if (entry.isSkipped()) {
			entry.removeSkip();
			chunksToLight.enqueue(entry);
			toLight += entry.getTotalSize();
			return;
		}
		unloader.enqueue(entry);
	}

	protected void onLightPassFinished(ChunkEntry entry) {
		lightDone += entry.getTotalSize();
		unloader.enqueue(entry);
		// Each finished light entry frees room, so waiting entries are moved in until the queue
		// refuses one or a pause is set.
		while (this.unpaused && (!chunksToLight.isEmpty()
				&& lightQueue.enqueue(chunksToLight.first()))) {
			toLight -= chunksToLight.dequeue().getTotalSize();
		}
	}

	protected String getTime() {
		return DurationFormatUtils.formatDuration(
				Duration.between(Instant.now(), start).abs().toMillis(),
				"HH:mm:ss");
	}

	public long getTotal() {
		return process != null ? process.getTotalChunks() : 0L;
	}

	public long getGenDone() {
		return gen_speed.getLastValue();
	}

	public long getLightDone() {
		return light_speed.getLastValue();
	}

	@Override
	public void sendClientData(PacketBuffer buffer) {
		// Packet layout: a leading byte 1, a preparing flag, the task name and three memory
		// values, then either the preparation value and max or the running statistics; a reader
		// must follow the same order.
		buffer.writeByte(1);

		buffer.writeBoolean(prepaire || task == null);
		buffer.func_180714_a(this.taskName);
		Runtime runtime = Runtime.getRuntime();
		buffer.writeLong(runtime.totalMemory());
		buffer.writeLong(runtime.maxMemory());
		buffer.writeLong(runtime.freeMemory());

		// While preparing, or when there is no task, only progress is sent, with 0 for both values
		// when no progress object exists.
		if (prepaire || task == null) {
			buffer.writeLong(progress == null ? 0 : progress.getValue());
			buffer.writeLong(progress == null ? 0 : progress.getMax());
			return;
		}
		buffer.writeBoolean(this.unpaused);
		// Elapsed milliseconds since startTask.
		buffer.writeLong(Duration.between(start, Instant.now()).toMillis());
		buffer.writeLong(process.getTotalChunks());
		buffer.writeLong(gen_speed.getLastValue());
		buffer.writeLong(light_speed.getLastValue());
		buffer.writeFloat(light_speed.getAverage());
		buffer.writeFloat(gen_speed.getAverage());
		buffer.writeInt(process.getPointsOfInterest());
		buffer.writeInt(process.getLoadedChunks());
		buffer.writeLong(toLight);
		buffer.writeInt(unloader.getChunksToUnload());
		buffer.func_150786_a(ITask.saveTask(task));
	}
}
