/*
 * Decodes a snapshot of a pregeneration task's status from a packet and draws it as a panel. While
 * the task is preparing, read stops after the memory values and the progress pair. render then
 * picks the preparing, paused or running layout from the last flags read, and getHeight follows
 * the same flags. getID returns the key IProcessorInfo registers this class under.
 */
package velrifen.client.info;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.base.api.Align;
import velrifen.base.api.IRenderHelper;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.generator.tasks.ITask;

public class PregenProcessorInfo implements IProcessorInfo
{
	boolean running, prepairing;
	/**
	 * These counters and speeds change only on packets that are not preparing. The speeds are
	 * chunks per tick, as the ETA math uses them.
	 */
	long duration, totalChunks, terrainDone, lightDone;
	float speed_light, speed_terrain;
	int pointsOfInterest, chunksLoaded;
	long lightQueue;
	int chunksToUnload;
	long prepaireValue, prepaireMax;
	ITask task;
	String taskName;
	/**
	 * Memory values are bytes and are shown in MB through toMB.
	 */
	long totalMemory, maxMemory, freeMemory;
	

	@Override
	public void read(PacketBuffer buffer)
	{
		// Order must match the writer; the preparing flag selects which tail follows.
		this.prepairing = buffer.readBoolean();
		this.taskName = buffer.func_218666_n();
		this.totalMemory = buffer.readLong();
		this.maxMemory = buffer.readLong();
		this.freeMemory = buffer.readLong();
		if(this.prepairing)
		{
			this.prepaireValue = buffer.readLong();
			this.prepaireMax = buffer.readLong();
			// Nothing after this point is in a preparing packet, so the running fields keep their
			// last values.
			return;
		}
		this.running = buffer.readBoolean();
		this.duration = buffer.readLong();
		this.totalChunks = buffer.readLong();
		this.terrainDone = buffer.readLong();
		this.lightDone = buffer.readLong();
		this.speed_light = buffer.readFloat();
		this.speed_terrain = buffer.readFloat();
		this.pointsOfInterest = buffer.readInt();
		this.chunksLoaded = buffer.readInt();
		this.lightQueue = buffer.readLong();
		this.chunksToUnload = buffer.readInt();
		this.task = ITask.loadTask(buffer.func_150793_b());
	}
	@Override
	@OnlyIn(Dist.CLIENT)
	public void render(IRenderHelper helper, int x, int y)
	{
		// task is null until a packet past the preparing stage sets it, hence the fallback
		// dimension.
		DimensionType type = this.task == null ? DimensionType.field_223227_a_ : this.task.getDimension();
		// The area is 27 high when preparing or paused and 65 when running; getHeight adds 7.
		helper.drawArea(x, y, 100, this.prepairing || !this.running ? 27 : 65);
		helper.drawText(x+54, y+3, Align.CENTER, "Pregen Task");
		helper.drawText(x+4, y+8, Align.START, "Task Name: "+this.taskName);
		helper.drawText(x+4, y+13, Align.START, "Dimension: "+ChunkLogger.toPascalCase(type.getRegistryName().func_110623_a()));
		
		if(this.prepairing)
		{
			helper.drawText(x+4, y+18, Align.START, "Prepairing Task");
			// Used memory is total minus free, over max; a max of zero or less shows an empty bar.
			helper.drawProgressBar(x+4, y+23, 100, 5, this.maxMemory <= 0 ? 0F : (float) (this.totalMemory-this.freeMemory)/this.maxMemory, "Ram: ("+FORMAT.format(IProcessorInfo.toMB(this.totalMemory-this.freeMemory))+" MB / "+FORMAT.format(IProcessorInfo.toMB(this.maxMemory))+" MB)");
			// The bar shows 0 when max is zero or less, so nothing is divided by zero.
			helper.drawProgressBar(x+4, y+28, 100, 5, this.prepaireMax <= 0 ? 0F : (float) this.prepaireValue/this.prepaireMax, "Progress: "+FORMAT.format(this.prepaireValue)+" / "+FORMAT.format(this.prepaireMax));
			return;
		}
		if(!this.running)
		{
			helper.drawText(x+4, y+18, Align.START, "Task Paused");
			helper.drawProgressBar(x+4, y+23, 100, 5, this.maxMemory <= 0 ? 0F : (float) (this.totalMemory-this.freeMemory)/this.maxMemory, "Ram: ("+FORMAT.format(IProcessorInfo.toMB(this.totalMemory-this.freeMemory))+" MB / "+FORMAT.format(IProcessorInfo.toMB(this.maxMemory))+" MB)");
			return;
		}
		// getTime takes the absolute value, so a negative duration still shows as a positive time.
		helper.drawText(x+4, y+18, Align.START, "Running Time: "+getTime(this.duration));
		// Remaining chunks divided by chunks per tick gives ticks, times 50 gives milliseconds;
		// e.g. 1,000 left at 2 per tick is 500 ticks, 25,000 ms. A zero speed gives an endless ETA,
		// as the float infinity casts to the largest long.
		helper.drawText(x+4, y+23, Align.START, "ETA: Terrain: "+getTime((long) ((this.totalChunks-this.terrainDone)/this.speed_terrain*50))+", Light: "+getTime((long) ((this.totalChunks-this.lightDone)/this.speed_light*50)));
		helper.drawProgressBar(x+4, y+28, 100, 5, this.maxMemory <= 0 ? 0F : (float) (this.totalMemory-this.freeMemory)/this.maxMemory, "Ram: ("+FORMAT.format(IProcessorInfo.toMB(this.totalMemory-this.freeMemory))+" MB / "+FORMAT.format(IProcessorInfo.toMB(this.maxMemory))+" MB)");
		helper.drawText(x+4, y+38, Align.START, "Terrain Progress: ("+ItemStack.field_111284_a.format(this.speed_terrain)+" Chunks/t)");
		// Both bars share totalChunks as their goal, e.g. 600 of 2,400 terrain chunks fill a
		// quarter. A zero total gives an empty bar instead of NaN.
		helper.drawProgressBar(x+4, y+43, 100, 5, this.totalChunks == 0 ? 0 : (float)this.terrainDone / this.totalChunks, FORMAT.format(this.terrainDone)+" / "+FORMAT.format(this.totalChunks));
		helper.drawText(x+4, y+50, Align.START, "Lighting Progress: ("+ItemStack.field_111284_a.format(this.speed_light)+" Chunks/t)");
		helper.drawProgressBar(x+4, y+55, 100, 5, this.totalChunks == 0 ? 0 : (float)this.lightDone / this.totalChunks, FORMAT.format(this.lightDone)+" / "+FORMAT.format(this.totalChunks));
		// Queue and unload counts are formatted with grouping, e.g. "Light Queue: 12,345".
		helper.drawText(x+4, y+62, Align.START, "Light Queue: "+FORMAT.format(this.lightQueue)+", To Unload: "+FORMAT.format(this.chunksToUnload));
		helper.drawText(x+4, y+67, Align.START, "Loaded Chunks: "+FORMAT.format(this.chunksLoaded)+", POI: "+FORMAT.format(this.pointsOfInterest));
	}
	@Override
	public int getID()
	{
		return 1;
	}
	@Override
	public int getWidth()
	{
		return 109;
	}
	@Override
	public int getHeight()
	{
		// 27 or 65 plus 7, matching drawArea above.
		return this.prepairing || !this.running ? 34 : 72;
	}
}
