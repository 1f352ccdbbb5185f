/*
 * Shared base for the deletion tasks. It holds the task name and dimension and round-trips them
 * through NBT under the keys "name" and "dim". It also builds the bracketed description, into
 * which each subclass appends its own shape fields. The asynchronous createTask runs the
 * subclass's synchronous createTask on the given executor, and the region-file helpers list the
 * dimension's stored region files for tasks that scan them.
 */
package velrifen.common.deleter.tasks;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

public abstract class BaseDeletionTask implements IDeletionTask{

	String name;
	DimensionType type;
	
	public BaseDeletionTask(CompoundNBT nbt) {
		// The dimension is looked up from the saved registry name, and isValid treats a null
		// result as an invalid task.
		this(nbt.func_74779_i("name"), DimensionType.func_193417_a(new ResourceLocation(nbt.func_74779_i("dim"))));
	}
	
	public BaseDeletionTask(String name, DimensionType type) {
		this.name = name;
		this.type = type;
	}
	
	public abstract void append(final ITextComponent builder);
	public abstract ChunkDeleter createTask(final ServerWorld server, final IProcess.PrepaireProgress progress);
	
	@Override public boolean isValid() { return type != null; }
	@Override public String getName() { return name; }
	@Override public DimensionType getDimension() { return type; }
	
	@Override
	public ITextComponent getTaskDescription() {
		ITextComponent text = new StringTextComponent("[");
		
		// Produces "[Name=<name>,Dim=<dim>, ", then the subclass fields, then "]", so subclasses
		// append only their own fields.
		ITask.convert("Name=" + this.getName() + ",", text, TextFormatting.AQUA);
		ITask.convert("Dim=" + this.getDimension().getRegistryName().func_110623_a() + ", ", text, TextFormatting.GREEN);
		this.append(text);
		
		return text.func_150258_a("]");
	}
	
	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = new CompoundNBT();
		nbt.func_74778_a("name", this.name);
		// Stores the full registry name string, which the NBT constructor parses back through
		// ResourceLocation.
		nbt.func_74778_a("dim", this.type.getRegistryName().toString());
		return nbt;
	}
	
	@Override 
	public CompletableFuture<ChunkDeleter> createTask(final ServerWorld server, Executor exe, final IProcess.PrepaireProgress progress) {
		// An exception thrown by the subclass's createTask completes the returned future
		// exceptionally instead of reaching the caller directly.
		return CompletableFuture.supplyAsync( () -> {
			return createTask(server, progress);
		}, exe);
	}
	
	protected File getSaveFile() {
		return ServerLifecycleHooks.getCurrentServer().func_71218_a(DimensionType.field_223227_a_).func_217485_w().func_75765_b();
	}
	
	protected boolean isRegionFile(File folder, String filename) {
		return filename.endsWith(".mca");
	}
	
	protected File[] getRegionFiles() {
		// Lists files ending in .mca from the "region" folder inside the dimension's folder under
		// the save directory; listFiles returns null when that folder is missing or unreadable,
		// and that becomes an empty array.
		File[] files = new File(type.func_212679_a(getSaveFile()), "region").listFiles(this::isRegionFile);
		return files == null ? new File[0] : files;
	}
}
