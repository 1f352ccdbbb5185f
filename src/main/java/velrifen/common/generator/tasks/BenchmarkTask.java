/*
 * Fixed benchmark job: generates a square of chunks centred on chunk 0,0 using the fast-check
 * generation type. The radius is 100 when small and 250 otherwise, and on completion the timings
 * go to BenchmarkManager. The small flag sets the radius, the progress maximum and the
 * description, and it is saved alongside the base fields.
 */
package velrifen.common.generator.tasks;

import java.time.Duration;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.generator.ChunkProcess;
import velrifen.common.generator.ChunkShapeBuilder;
import velrifen.common.generator.GenerationType;
import velrifen.common.manager.BenchmarkManager;
import velrifen.common.manager.IProcess;

public class BenchmarkTask extends BaseTask
{

	boolean small;
	
	public BenchmarkTask(CompoundNBT nbt) {
		super(nbt);
		this.small = nbt.func_74767_n("small");
	}

	public BenchmarkTask(String name, DimensionType type, boolean small) {
		super(name, type, GenerationType.FAST_CHECK_GEN.getIndex());
		this.small = small;
	}

	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = super.write();
		nbt.func_74757_a("small", this.small);
		return nbt;
	}

	@Override
	public byte getId()
	{
		return 5;
	}

	@Override
	public String getShapeName()
	{
		return "Benchmark";
	}

	@Override
	public long getTaskSize()
	{
		// Matches the square shape's chunk count: radius 100 gives a side of 200, and 200 × 200 =
		// 40000; radius 250 gives 500 × 500 = 250000.
		return small ? 40000 : 250000;
	}

	@Override
	public void append(ITextComponent builder)
	{
		ITask.convert("Type=Benchmark, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("Radius=" + (small ? 100 : 250), builder, TextFormatting.BLUE);
	}

	@Override
	public ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress)
	{
		// Sets the progress maximum before the shape is built, since the same progress object goes
		// to the shape builder and to init.
		progress.setMax(getTaskSize());
		ChunkProcess process = new ChunkProcess(world, GenerationType.values()[this.genType]);
		process.init(ChunkShapeBuilder.getSquareShape(0, 0, small ? 100 : 250, progress), new ChunkPos(0, 0), this.name, this.throwEvents, progress);
		return process;
	}

	@Override
	public void onCompletion(Duration terrainTime, Duration lightTime, long total) {
		// Passes the task size as the expected chunk count, together with the measured total, both
		// times, the size flag and the dimension.
		BenchmarkManager.INSTANCE.addBenchmarkResult(getTaskSize(), total, lightTime, terrainTime, small, this.type);
	}
}
