/*
 * Drives one chunk-deletion task through a preparation phase and then a running phase on the
 * server tick. prepaireTask stores a progress handle and a name, and while that handle is set
 * onTickStart reports preparation progress. startTask is accepted only while preparing; it hands
 * over the built ChunkDeleter and resets the counters. Each onTickStop then pulls entries from the
 * deleter within a configured time budget, adds up their removed and skipped counts, reports
 * status every 20 ticks and finishes the task once the deleter is done. stopTask cancels either
 * phase, and sendClientData serialises whichever phase is current.
 */
package velrifen.common.deleter;

import java.time.Duration;
import java.time.Instant;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import org.apache.commons.lang3.time.DurationFormatUtils;

import velrifen.PregenConfig;
import velrifen.common.base.TaskStorage;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.manager.IProcess;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.DeltaTimer;

public class DeletionProcessor implements IProcess<ChunkDeleter, IDeletionTask> {
	/**
	 * Set to true by prepaireTask and cleared by startTask or stopTask; it also chooses which
	 * progress layout sendClientData writes.
	 */
	boolean prepairing = true;
	boolean unpaused = true;
	/**
	 * Running totals summed from each entry's removed and skipped counts; startTask resets both to
	 * zero.
	 */
	long chunksDeleted = 0;
	long chunksFailed = 0;
	
	IDeletionTask task;
	String taskName;
	ChunkDeleter deleter;
	
	DeltaTimer timer = new DeltaTimer();
	PrepaireProgress progress = null;
	/**
	 * Call counter shared by both tick hooks; a report fires only when it is a multiple of 20, so
	 * reports arrive about once every 20 counted ticks.
	 */
	int ticker = 0;
	/**
	 * Set by startTask; getTime and sendClientData measure elapsed time from it.
	 */
	Instant start;

	public DeletionProcessor() {
	}
	
	@Override
	public void prepaireTask(final PrepaireProgress progress, String taskName) {
		this.progress = progress;
		this.taskName = taskName;
		this.prepairing = true;
	}
	
	@Override public boolean startTask(IDeletionTask task, ChunkDeleter deleter) {
		// Rejects a null task or deleter, and any call not preceded by prepaireTask or made after
		// stopTask, returning false without changing any state.
		if( deleter == null || task == null || !prepairing)
			return false;
		this.deleter = deleter;
		this.task = task;
		this.chunksDeleted = 0;
		this.chunksFailed = 0;
		this.ticker = 0;
		this.start = Instant.now();
		this.timer.reset();
		this.unpaused = true;
		this.prepairing = false;
		// Clearing progress ends the preparation reports in onTickStart.
		this.progress = null;
		
		return true;
	}

	@Override public boolean isBlockingRetrogen() { return false; }
	@Override public String getTaskName() { return taskName; }
	
	@Override public boolean isRunning() { return unpaused; }
	@Override public void pauseTask(){ this.unpaused = false; }
	@Override public void resumeTask(){ this.unpaused = true; }
	
	@Override 
	public void stopTask() {
		// Removes the task from deletion storage first, then interrupts a running deleter and any
		// preparation still in progress; after this, startTask is refused until prepaireTask is
		// called again.
		TaskStorage.getDeletionStorage().stopTask(getTaskName());
		if( deleter != null) {
			deleter.interrupt();
			deleter = null;
		}
		this.task = null;
		this.prepairing = false;
		if(progress != null) progress.interruptTask();
		progress = null;
	}

	@Override
	public void onTickStart() {
		// Reports on counter values 0, 20, 40 and so on; for example, value 250 of max 1000 gives
		// a percentage of 25.
		if(progress != null && ticker++ % 20 == 0) {
			long value = progress.getValue();
			long max = progress.getMax();
			double progress = (double)value / max * 100.0;
			String str = "Prepaire Progress: " + FORMAT.format(value) + " / " + FORMAT.format(max) + " [" + ItemStack.field_111284_a.format(progress) + "%]";
			ServerManager.INSTANCE.listen( new StringTextComponent(str).func_211708_a(TextFormatting.AQUA));
		}
	}
	
	@Override
	public void onTickStop(boolean paused) {
		// onTaskFinished clears deleter, so a finished task does no further work here, and a
		// paused one waits.
		if(paused || deleter == null || !unpaused)
			return;
		
		// With an average above the time limit the work is skipped for this tick; the timer is
		// still started and finished so it keeps taking samples.
		int limit = PregenConfig.INSTANCE.deletionTimeLimit.get();
		if( timer.getAverage() > limit) {
			timer.start();
			timer.finish();
			return;
		}
		
		deleter.start();
		timer.start();
		// Works through entries until the timer reaches the limit or the deleter has nothing left.
		while(timer.getDeltaTime() < limit) {
			ChunkDeleter.DeleterEntry entry = deleter.getNextTask();
			if(entry == null) {
				break;
			}
			entry.update();
			// Each entry reports how many chunks it removed and how many it skipped, and skipped
			// chunks are counted as failed.
			this.chunksDeleted  += entry.getRemoved();
			this.chunksFailed += entry.getSkipped();
		}
		timer.finish();
		
		// The early return guarantees unpaused here, and ticker advances only on ticks that did
		// work, so a status report follows about every 20 working ticks.
		if( unpaused && ticker++ % 20 == 0 ) {
			ITextComponent text = new StringTextComponent("\n");
			text.func_150257_a( ChunkLogger.wrap(new StringTextComponent("Task Name: " + this.getTaskName()).func_211708_a(TextFormatting.RED))).func_150258_a("\n");
			text.func_150257_a( ChunkLogger.wrap(new StringTextComponent("World: " + ChunkLogger.toPascalCase(deleter.getType().getRegistryName().func_110623_a())).func_211708_a(TextFormatting.GREEN))).func_150258_a("\n");
			text.func_150257_a( ChunkLogger.wrap(new StringTextComponent("Task, (Deleted | Failed) / Total: " + FORMAT.format(this.chunksDeleted) + " | " + FORMAT.format(this.chunksFailed) + " / "+ FORMAT.format(deleter.getTotal())).func_211708_a(TextFormatting.BLUE))).func_150258_a("\n");
			// Used heap in whole megabytes: 536870912 bytes in use gives 512.
			text.func_150257_a( ChunkLogger.wrap(new StringTextComponent("Ram Usage: " + ((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1024/1024) + "MB").func_211708_a(TextFormatting.LIGHT_PURPLE)));
			ServerManager.INSTANCE.listen(text);
		}
		
		if( deleter.isDone() ) {
			onTaskFinished();
		}
	}
	
	protected void onTaskFinished() {
		// Reads the deleter's total before deleter is cleared and the task's dimension before task
		// is cleared, so these steps must keep this order.
		ServerManager.INSTANCE.listen(new StringTextComponent("Pregenation Finished: [Time="+getTime()+", Chunks=" + deleter.getTotal() + "]"));
		deleter = null;
		TaskStorage.getDeletionStorage().removeTask(getTaskName());
		ServerManager.INSTANCE.onTaskFinished(this.task.getDimension());
		task = null;
	}
	
	protected String getTime() {
		// Uses the absolute gap between now and start, so the argument order does not matter;
		// 3725000 ms prints as 01:02:05.
		return DurationFormatUtils.formatDuration(Duration.between(Instant.now(), start).abs().toMillis(), "HH:mm:ss");
	}

	@Override
	public void sendClientData(PacketBuffer buffer) {
		// The write order below is the wire layout, and any reader must consume the fields in
		// exactly this sequence; the boolean repeats the branch condition so a reader can tell
		// which tail follows.
		buffer.writeByte(2);
		buffer.writeBoolean( prepairing || task == null);
		buffer.func_180714_a(taskName);
		
		Runtime runtime = Runtime.getRuntime();
		buffer.writeLong(runtime.totalMemory());
		buffer.writeLong(runtime.maxMemory());
		buffer.writeLong(runtime.freeMemory());
		
		if( prepairing || task == null) {
			// Without a progress handle, both values are sent as 0.
			buffer.writeLong(progress == null ? 0 : progress.getValue());
			buffer.writeLong(progress == null ? 0 : progress.getMax());
		} else {
			buffer.writeBoolean(unpaused);
			// Elapsed milliseconds since startTask.
			buffer.writeLong(Duration.between(start, Instant.now()).toMillis());
			buffer.writeLong(deleter.getTotal());
			buffer.writeLong(chunksDeleted);
			buffer.writeLong(chunksFailed);
			buffer.func_150786_a(IDeletionTask.saveTask(task));
		}
	}
}
