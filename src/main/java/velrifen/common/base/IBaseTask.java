/*
 * Contract for a generation task: its identity, dimension, size, NBT form and description, plus
 * createTask, which asynchronously builds the interruptible worker T on a world and executor while
 * reporting preparation progress.
 */
package velrifen.common.base;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.manager.IProcess;

public interface IBaseTask<T extends IInteruptable>
{
	boolean isValid();
	
	byte getId();
	
	String getShapeName();
	
	String getName();
	
	DimensionType getDimension();

	CompoundNBT write();
	
	ITextComponent getTaskDescription();
	
	long getTaskSize();
	
	CompletableFuture<T> createTask(ServerWorld server, Executor executor, IProcess.PrepaireProgress process);
}
