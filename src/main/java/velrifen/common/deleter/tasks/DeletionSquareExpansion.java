/*
 * Describes a deletion job that clears a square ring of chunks around a center chunk, between an
 * inner and an outer radius. The job is saved to and restored from NBT, where the center is kept
 * as one packed long. When the job runs, createTask hands the radii to ChunkShapeBuilder to build
 * the ring's chunk set. It then passes that set to a ChunkDeleter bound to this dimension and save
 * folder.
 */
package velrifen.common.deleter.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.generator.ChunkShapeBuilder;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

public class DeletionSquareExpansion extends BaseDeletionTask{
	
	/**
	 * Center chunk packed into one long, so it can be stored in NBT directly and unpacked with new
	 * ChunkPos(long).
	 */
	long center;
	int minRadius , maxRadius;
	
	public DeletionSquareExpansion(CompoundNBT nbt)
	{
		super(nbt);
		// Field keys here must match those written in write(), or a reloaded job gets zero radii.
		this.center = nbt.func_74763_f("center");
		this.minRadius = nbt.func_74762_e("minRadius");
		this.maxRadius = nbt.func_74762_e("maxRadius");
	}
	
	public DeletionSquareExpansion(String name , DimensionType type, ChunkPos center, int minRadius, int maxRadius) {
		super(name , type);
		this.center = center.func_201841_a();
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
	}
	
	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = super.write();
		nbt.func_74772_a("center", this.center);
		nbt.func_74768_a("minRadius", this.minRadius);
		nbt.func_74768_a("maxRadius", this.maxRadius);
		return nbt;
	}
	
	@Override
	public byte getId() {
		// Must equal the key this class is registered under in IDeletionTask.TASK_REGISTRY, so a
		// saved job reloads as this type.
		return 3;
	}

	@Override
	public String getShapeName() {
		return "Square Expansion";
	}

	@Override
	public void append(ITextComponent builder) {
		ChunkPos center = new ChunkPos(this.center);
		ITask.convert("Type=Square Expansion, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("X=" + center.field_77276_a + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("Z=" + center.field_77275_b + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("MinRadius=" + this.minRadius + ", ", builder, TextFormatting.BLUE);
		ITask.convert("MaxRadius=" + this.maxRadius, builder, TextFormatting.BLUE);
	}

	@Override
	public long getTaskSize() {
		// Multiplying by 2L widens to long before squaring, so large radii cannot overflow int;
		// e.g. min 2, max 5 gives 10*10 - 4*4 = 84.
		long minDiameter = this.minRadius * 2L;
		long maxDiameter = this.maxRadius * 2L;
		return (maxDiameter * maxDiameter) - (minDiameter * minDiameter);
	}

	@Override
	public ChunkDeleter createTask(ServerWorld world, IProcess.PrepaireProgress progress) {
		// The maximum is set before the shape is built because the builder receives the same
		// progress object.
		progress.setMax(getTaskSize());
		ChunkDeleter deleter = new ChunkDeleter(this.type, this.getSaveFile(), world);
		ChunkPos center = new ChunkPos(this.center);
		return deleter.init(ChunkShapeBuilder.getSquareExspansionShape(center.field_77276_a, center.field_77275_b, this.minRadius, this.maxRadius, progress), center, progress);
	}

}
