/*
 * Generates the square of chunks covered by a dimension's world border. It stores no shape fields
 * of its own: the centre and half-size are read from the running server's border each time the
 * size, description or process is computed, so the results follow the border at that moment. The
 * shape name is Square because it uses the square shape builder.
 */
package velrifen.common.generator.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.common.generator.ChunkProcess;
import velrifen.common.generator.ChunkShapeBuilder;
import velrifen.common.generator.GenerationType;
import velrifen.common.manager.IProcess;

public class WorldBorderTask extends BaseTask
{

	public WorldBorderTask(CompoundNBT nbt) {
		super(nbt);
	}

	public WorldBorderTask(String name, DimensionType type, int genType) {
		super(name, type, genType);
	}

	@Override
	public byte getId()
	{
		return 6;
	}

	@Override
	public String getShapeName()
	{
		return "Square";
	}

	@Override
	public long getTaskSize()
	{
		// The border diameter is read live from the running server, so the size follows border
		// changes and needs a server to be running. Counted in chunks like the shape: twice the
		// chunk radius that createTask uses.
		long diameter = (((int) ServerLifecycleHooks.getCurrentServer().func_71218_a(this.type).func_175723_af().func_177722_l()) / 2 >> 4) * 2L;
		return diameter * diameter;
	}

	@Override
	public void append(ITextComponent builder)
	{
		ITask.convert("Type=WorldBorder, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("X=0, ", builder, TextFormatting.YELLOW);
		ITask.convert("Z=0, ", builder, TextFormatting.YELLOW);
		// The radius shown is half the border value before the shift by 4, so a value of 1000
		// shows 500 while the shape uses 31. X and Z are fixed at 0 in the text.
		ITask.convert("Radius=" + ((int) ServerLifecycleHooks.getCurrentServer().func_71218_a(this.type).func_175723_af().func_177722_l()) / 2, builder, TextFormatting.BLUE);
	}

	@Override
	public ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress)
	{
		progress.setMax(getTaskSize());
		ChunkProcess process = new ChunkProcess(world, GenerationType.values()[this.genType]);
		// The border comes from the server's world for this.type, not from the world argument.
		WorldBorder border = ServerLifecycleHooks.getCurrentServer().func_71218_a(this.type).func_175723_af();
		// Each coordinate is cast to int and shifted right by 4, which is a floor division by 16:
		// -20 becomes -2 and 40 becomes 2.
		ChunkPos pos = new ChunkPos(((int)border.func_177731_f()) >> 4, ((int)border.func_177721_g()) >> 4);
		// Division binds tighter than the shift, so the radius is (value / 2) >> 4. A value of
		// 1000 gives 500, then 31, matching getTaskSize's diameter of 62 and its 3844 chunks.
		process.init(ChunkShapeBuilder.getSquareShape(pos.field_77276_a, pos.field_77275_b, ((int) border.func_177722_l()) / 2 >> 4, progress), pos, this.name, this.throwEvents, progress);
		return process;
	}
}
