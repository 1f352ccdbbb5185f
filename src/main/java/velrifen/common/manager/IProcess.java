package velrifen.common.manager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.network.PacketBuffer;

import velrifen.common.base.IBaseTask;
import velrifen.common.base.IInteruptable;

/**
 * One pooled per-dimension worker: it is prepared while its task is built, started once the
 * task's work object is ready, then paused, resumed, stopped and ticked by the ServerManager.
 */
public interface IProcess<K extends IInteruptable, T extends IBaseTask<K>>
{
	/**
	 * Groups thousands, so 1234567 shows as 1,234,567. The separator comes from the default
	 * locale.
	 */
	NumberFormat FORMAT = new DecimalFormat("###,###");
	
	void prepaireTask(PrepaireProgress progress, String taskName);
	
	boolean startTask(T task, K process);
	
	boolean isBlockingRetrogen();
	
	String getTaskName();
	
	boolean isRunning();
	
	void pauseTask();
	
	void resumeTask();
	
	void stopTask();
	
	void onTickStart();
	
	void onTickStop(boolean playersOver);
	
	/**
	 * Writes the IProcessorInfo id first, then that info's own layout.
	 */
	void sendClientData(PacketBuffer buffer);
	
	/**
	 * Progress counter and cancel token of a task that is being prepared. Written from the
	 * background threads that build the task, read on the server thread.
	 */
	public static class PrepaireProgress
	{
		/**
		 * Both counters are atomic because several building threads may add to them at once.
		 */
		final AtomicLong value = new AtomicLong();
		final AtomicLong max = new AtomicLong();
		/**
		 * The flag is volatile so that an interrupt set on the server thread is seen by builders
		 * polling isAlive().
		 */
		volatile boolean alive = true;
		
		public void setMax(long max)
		{
			this.max.set(max);
		}
		
		public void growMax(int amount)
		{
			this.max.addAndGet(amount);
		}
		
		public void growValue(int amount)
		{
			this.value.addAndGet(amount);
		}
		
		public long getValue()
		{
			return this.value.get();
		}
		
		public long getMax()
		{
			return this.max.get();
		}
		
		public boolean isAlive()
		{
			return this.alive;
		}
		
		public void interruptTask()
		{
			// This is one way: nothing sets alive back to true.
			this.alive = false;
		}
	}
}
