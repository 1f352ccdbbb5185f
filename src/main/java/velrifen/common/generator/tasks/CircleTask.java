/*
 * Generates a filled circle of chunks with a given radius around a centre chunk. The centre is
 * stored as a long and turned back into a ChunkPos for the description and for building the shape.
 * Centre and radius are saved after the base fields and read back under the same keys.
 */
package velrifen.common.generator.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.generator.ChunkProcess;
import velrifen.common.generator.ChunkShapeBuilder;
import velrifen.common.generator.GenerationType;
import velrifen.common.manager.IProcess;

public class CircleTask extends BaseTask
{

	/**
	 * Packed form of the centre ChunkPos; new ChunkPos(center) restores it.
	 */
	long center;
	int radius;

	public CircleTask(CompoundNBT nbt) {
		super(nbt);

		this.center = nbt.func_74763_f("center");
		this.radius = nbt.func_74762_e("radius");
	}

	public CircleTask(String name, DimensionType type, int genType, ChunkPos center, int radius) {
		super(name, type, genType);

		this.center = center.func_201841_a();
		this.radius = radius;
	}

	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = super.write();
		nbt.func_74772_a("center", this.center);
		nbt.func_74768_a("radius", this.radius);
		return nbt;
	}

	@Override
	public byte getId()
	{
		// Must equal the key under which ITask.init registers this class's NBT constructor, or
		// saved circle tasks reload as another type.
		return 2;
	}

	@Override
	public String getShapeName() {
		return "Circle";
	}

	@Override
	public void append(ITextComponent builder)
	{
		ChunkPos center = new ChunkPos(this.center);
		ITask.convert("Type=Circle, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("X=" + center.field_77276_a + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("Z=" + center.field_77275_b + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("Radius=" + this.radius, builder, TextFormatting.BLUE);
	}

	@Override
	public long getTaskSize()
	{
		// The progress maximum is the number of chunks in the circle, so radius 100 gives 31428.
		return ChunkShapeBuilder.getCircleSize(this.radius);
	}

	@Override
	public ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress)
	{
		// Progress receives its maximum before the shape builder runs, because the builder is
		// given the same object.
		progress.setMax(getTaskSize());
		ChunkProcess process = new ChunkProcess(world, GenerationType.values()[this.genType]);
		ChunkPos center = new ChunkPos(this.center);
		// The centre serves both as the circle's origin and as the position passed to init.
		process.init(ChunkShapeBuilder.getCircleShape(center.field_77276_a, center.field_77275_b, this.radius, progress), center, this.name, this.throwEvents, progress);
		return process;
	}
}
