/*
 * Generates a ring of chunks around a centre: the chunks within the outer radius that are not
 * within the inner one. The centre is held as a single long and turned back into a ChunkPos
 * whenever the shape or the description needs its coordinates. The centre and both radii are saved
 * next to the base fields, and the NBT constructor reads them back under the keys that write uses.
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

public class CircleExpansionTask extends BaseTask
{

	/**
	 * Long form of the centre ChunkPos, restored through the ChunkPos(long) constructor.
	 */
	long center;
	/**
	 * Both radii are passed unchanged to getCircleSize and to the shape builder.
	 */
	int minRadius;
	int maxRadius;

	public CircleExpansionTask(CompoundNBT nbt) {
		super(nbt);
		
		this.center = nbt.func_74763_f("center");
		this.minRadius = nbt.func_74762_e("min_radius");
		this.maxRadius = nbt.func_74762_e("max_radius");
	}

	public CircleExpansionTask(String name, DimensionType type, int genType, ChunkPos center, int minRadius, int maxRadius) {
		super(name, type, genType);

		this.center = center.func_201841_a();
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
	}

	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = super.write();
		nbt.func_74772_a("center", this.center);
		nbt.func_74768_a("min_radius", this.minRadius);
		nbt.func_74768_a("max_radius", this.maxRadius);
		return nbt;
	}

	@Override
	public byte getId()
	{
		return 4;
	}
	
	@Override
	public String getShapeName() {
		return "Circle_Expansion";
	}

	@Override
	public void append(ITextComponent builder)
	{
		// Lists the centre's two coordinates, labelled X and Z, then both radii. The last entry
		// has no trailing comma because BaseTask appends the closing bracket.
		ChunkPos center = new ChunkPos(this.center);
		ITask.convert("Type=Circle Expansion, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("X=" + center.field_77276_a + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("Z=" + center.field_77275_b + ", ", builder, TextFormatting.YELLOW);
		ITask.convert("MinRadius=" + this.minRadius + ", ", builder, TextFormatting.BLUE);
		ITask.convert("MaxRadius=" + this.maxRadius, builder, TextFormatting.BLUE);
	}

	@Override
	public long getTaskSize()
	{
		// The chunks of the outer circle less those of the inner one; with radii 10 and 20 that
		// gives 1264 - 316 = 948.
		return ChunkShapeBuilder.getCircleSize(this.maxRadius) - ChunkShapeBuilder.getCircleSize(this.minRadius);
	}

	@Override
	public ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress)
	{
		// The maximum is set first because the same progress object is then handed to the shape
		// builder and to init.
		progress.setMax(getTaskSize());
		ChunkProcess process = new ChunkProcess(world, GenerationType.values()[this.genType]);
		ChunkPos center = new ChunkPos(this.center);
		// The restored centre is both the origin of the ring and the position passed to init,
		// along with the name and the event flag.
		process.init(ChunkShapeBuilder.getCircleExpansionShape(center.field_77276_a, center.field_77275_b, this.minRadius, this.maxRadius, progress), center, this.name, this.throwEvents, progress);
		return process;
	}
}
