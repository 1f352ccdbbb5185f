/*
 * Deletion task for a ring of chunks between two radii around a centre. The centre is kept as a
 * packed long and saved to NBT with both radii. createTask builds the ring with the shared shape
 * builder, and getTaskSize is the difference between the two circle sizes.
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

public class DeletionCircleExpansion extends BaseDeletionTask{

	long center;
	int minRadius;
	/**
	 * Both radii are stored as given; a minRadius above maxRadius makes getTaskSize negative.
	 */
	int maxRadius;
	
	public DeletionCircleExpansion(CompoundNBT nbt) {
		super(nbt);
		this.center = nbt.func_74763_f("center");
		this.minRadius = nbt.func_74762_e("minRadius");
		this.maxRadius = nbt.func_74762_e("maxRadius");
	}
	
	public DeletionCircleExpansion(String name, DimensionType type, ChunkPos pos, int minRadius, int maxRadius) {
		super(name, type);
		this.center = pos.func_201841_a();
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

	/**
	 * Type id 4, distinct from the other deletion tasks.
	 */
	@Override public byte getId() { return 4; }
	@Override public String getShapeName() { return "Circle Expansion"; }

	@Override
	public void append(ITextComponent builder) {
		ChunkPos pos = new ChunkPos(this.center);
		ITask.convert("Type=Circle Expansion, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("X=" + pos.field_77276_a + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("Z=" + pos.field_77275_b + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("MinRadius=" + this.minRadius + ", ", builder, TextFormatting.BLUE);
		ITask.convert("MaxRadius=" + this.maxRadius, builder, TextFormatting.BLUE);
	}

	@Override
	public long getTaskSize() {
		// The ring's chunks: min 5, max 10 gives 316 - 80 = 236.
		return ChunkShapeBuilder.getCircleSize(maxRadius) - ChunkShapeBuilder.getCircleSize(this.minRadius);
	}

	@Override
	public ChunkDeleter createTask(ServerWorld server, IProcess.PrepaireProgress progress) {
		// The progress maximum is the ring size, and the shape builder receives both radii
		// together with the same progress handle.
		progress.setMax(getTaskSize());
		ChunkDeleter deleter = new ChunkDeleter(this.type, this.getSaveFile(), server);
		ChunkPos pos = new ChunkPos(this.center);
		return deleter.init(ChunkShapeBuilder.getCircleExpansionShape(pos.field_77276_a, pos.field_77275_b, minRadius, maxRadius, progress), pos, progress);
	}
}
