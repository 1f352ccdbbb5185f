/*
 * Decodes a snapshot of a deletion task's status from a packet and draws it as a panel. read fills
 * the fields in wire order, and render picks one of three layouts from the last flags read:
 * preparing, paused or running. getHeight follows the same flags and gives the drawn area plus 7.
 * getID returns the key under which IProcessorInfo registers this class.
 */
package velrifen.client.info;

import net.minecraft.network.PacketBuffer;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.commons.lang3.time.DurationFormatUtils;

import velrifen.base.api.Align;
import velrifen.base.api.IRenderHelper;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.ChunkLogger;

public class DeletionProcessorInfo implements IProcessorInfo
{

	/**
	 * These flags and counters are updated only by packets that are not preparing, so otherwise
	 * they keep their last values.
	 */
	boolean running, prepairing;
	long duration, totalChunks, chunksDone, chunksFailed;
	IDeletionTask task;
	String taskName;
	long prepaireValue, prepaireMax, totalMemory, maxMemory, freeMemory;

	@Override
	public void read(PacketBuffer buffer)
	{
		// Reads must follow the writer's order exactly; the preparing flag decides which of the
		// two tails comes next.
		this.prepairing = buffer.readBoolean();
		this.taskName = buffer.func_218666_n();
		this.totalMemory = buffer.readLong();
		this.maxMemory = buffer.readLong();
		this.freeMemory = buffer.readLong();
		if(this.prepairing)
		{
			this.prepaireValue = buffer.readLong();
			this.prepaireMax = buffer.readLong();
			// Preparing packets end here, so running, the counters and task stay as they were.
			return;
		}
		this.running = buffer.readBoolean();
		this.duration = buffer.readLong();
		this.totalChunks = buffer.readLong();
		this.chunksDone = buffer.readLong();
		this.chunksFailed = buffer.readLong();
		this.task = IDeletionTask.loadTask(buffer.func_150793_b());
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public void render(IRenderHelper helper, int x, int y)
	{
		// task is still null if only preparing packets have arrived, so a fallback dimension is
		// shown.
		DimensionType type = this.task == null ? DimensionType.field_223227_a_ : this.task.getDimension();
		helper.drawArea(x, y, 100, this.prepairing || !this.running ? 27 : 40);
		helper.drawText(x+54, y+3, Align.CENTER, "Deletion Task");
		helper.drawText(x+4, y+8, Align.START, "Task Name: "+this.taskName);
		helper.drawText(x+4, y+13, Align.START, "Dimension: "+ChunkLogger.toPascalCase(type.getRegistryName().func_110623_a()));
		
		if(this.prepairing)
		{
			helper.drawText(x+4, y+18, Align.START, "Prepairing Task");
			// Used memory is total minus free, over max. E.g. 2,048 MiB total, 512 free and 4,096
			// max give 0.375 and "1,536 MB / 4,096 MB". A max of zero or less gives an empty bar.
			helper.drawProgressBar(x+4, y+23, 100, 5, this.maxMemory <= 0 ? 0F : (float) (this.totalMemory-this.freeMemory)/this.maxMemory, "Ram: ("+FORMAT.format(IProcessorInfo.toMB(this.totalMemory-this.freeMemory))+" MB / "+FORMAT.format(IProcessorInfo.toMB(this.maxMemory))+" MB)");
			helper.drawProgressBar(x+4, y+28, 100, 5, this.prepaireMax <= 0 ? 0F : (float) this.prepaireValue/this.prepaireMax, "Progress: "+FORMAT.format(this.prepaireValue)+" / "+FORMAT.format(this.prepaireMax));
			return;
		}
		if(!this.running)
		{
			helper.drawText(x+4, y+18, Align.START, "Task Paused");
			helper.drawProgressBar(x+4, y+23, 100, 5, this.maxMemory <= 0 ? 0F : (float) (this.totalMemory-this.freeMemory)/this.maxMemory, "Ram: ("+FORMAT.format(IProcessorInfo.toMB(this.totalMemory-this.freeMemory))+" MB / "+FORMAT.format(IProcessorInfo.toMB(this.maxMemory))+" MB)");
			return;
		}
		// Unlike getTime, the duration is formatted as sent, without taking its absolute value.
		helper.drawText(x+4, y+18, Align.START, "Running Time: "+DurationFormatUtils.formatDuration(this.duration, "HH:mm:ss"));
		helper.drawProgressBar(x+4, y+23, 100, 5, this.maxMemory <= 0 ? 0F : (float) (this.totalMemory-this.freeMemory)/this.maxMemory, "Ram: ("+FORMAT.format(IProcessorInfo.toMB(this.totalMemory-this.freeMemory))+" MB / "+FORMAT.format(IProcessorInfo.toMB(this.maxMemory))+" MB)");
		helper.drawText(x+4, y+30, Align.START, "Deletion Progress:");
		// A zero total is checked first, since 0/0 in float would give NaN.
		helper.drawProgressBar(x+4, y+35, 100, 5, this.totalChunks == 0 ? 0 : (float)this.chunksDone / this.totalChunks, FORMAT.format(this.chunksDone)+" / "+FORMAT.format(this.totalChunks));
		helper.drawText(x+4, y+41, Align.START, "Failed Chunks: "+ this.chunksFailed);
	}
	@Override
	public int getID()
	{
		return 2;
	}
	@Override
	public int getWidth()
	{
		return 109;
	}
	@Override
	public int getHeight()
	{
		// 27 or 40 from the drawn area, plus 7.
		return this.prepairing || !this.running ? 34 : 47;
	}
}
