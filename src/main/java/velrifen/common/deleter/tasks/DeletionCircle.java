/*
 * Deletion task for a filled circle of chunks around a centre. Centre and radius are saved to NBT
 * next to the base fields, and createTask builds the circle shape with the shared shape builder
 * and passes it to a new ChunkDeleter.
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

public class DeletionCircle extends BaseDeletionTask {

	/**
	 * Packed form of the centre ChunkPos; new ChunkPos(center) unpacks it for display and for
	 * shape building.
	 */
	long center;
	int radius;
	
	public DeletionCircle(CompoundNBT nbt) {
		super(nbt);
		this.center = nbt.func_74763_f("center");
		this.radius = nbt.func_74762_e("radius");
	}
	
	public DeletionCircle(String name, DimensionType type,ChunkPos pos, int radius) {
		super(name, type);
		this.center = pos.func_201841_a();
		this.radius = radius;
	}
	
	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = super.write();
		nbt.func_74772_a("center", this.center);
		nbt.func_74768_a("radius", this.radius);
		return nbt;
	}

	/**
	 * Type id: each deletion task shown has its own, with square 1, circle 2, circle expansion 4
	 * and excess 5.
	 */
	@Override public byte getId() { return 2; }
	@Override public String getShapeName() { return "Circle"; }
	
	@Override
	public void append(ITextComponent builder) {
		ChunkPos pos = new ChunkPos(this.center);
		ITask.convert("Type=Circle, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("X=" + pos.field_77276_a + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("Z=" + pos.field_77275_b + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("Radius=" + this.radius, builder, TextFormatting.BLUE);
	}
	

	@Override
	public long getTaskSize() {
		// Used as the progress maximum: the circle's chunks, radius 10 gives 316.
		return ChunkShapeBuilder.getCircleSize(this.radius);
	}
	
	@Override
	public ChunkDeleter createTask(ServerWorld server, IProcess.PrepaireProgress progress) {
		// Sets the progress maximum before the shape is built, because the shape builder and the
		// deleter both receive this same progress handle.
		progress.setMax(getTaskSize());
		ChunkDeleter deleter = new ChunkDeleter(this.type, this.getSaveFile(), server);
		ChunkPos pos = new ChunkPos(this.center);
		return deleter.init(ChunkShapeBuilder.getCircleShape(pos.field_77276_a, pos.field_77275_b, radius, progress), pos, progress);
	}

}
