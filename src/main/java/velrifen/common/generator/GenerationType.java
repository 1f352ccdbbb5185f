/*
 * Generation modes for a task, each with a numeric index and a flag for whether it requires an
 * accurate scan. A chunk entry's work runs as a main task and, where hasSubTask is true, a sub
 * task: the main task requests its chunks at one status, and the sub task requests them at
 * field_222617_m and then releases the main task's tickets. TERRAIN_ONLY and BLOCK_POST use
 * field_222612_h for the main step and the other modes use field_222613_i, except RETROGEN, which
 * replaces these steps and has no sub task.
 */
package velrifen.common.generator;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.server.ChunkHolder;

import velrifen.common.commands.arguments.ISuggestableEnum;

public enum GenerationType implements ISuggestableEnum {
	TERRAIN_ONLY(0) {
		@Override
		public boolean hasSubTask() {
			return false;
		}
	},
	/**
	 * The constructor that takes only an index leaves the accurate flag false, so FAST_CHECK_GEN,
	 * BLOCK_POST and TERRAIN_ONLY do not require an accurate scan.
	 */
	FAST_CHECK_GEN(1), NORMAL_GEN(2, true), POST_GEN(3, true), BLOCK_POST(4),
	RETROGEN(5, true) {
		@Override
		public boolean hasSubTask() {
			return false;
		}

		@Override
		public void startMainTask(long[] chunks,
				CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks,
				ChunkEntry entry, ChunkProcess process) {
			// The int overload of startTask is given 1 here, in place of a status constant.
			process.startTask(chunks, 1, tasks);
			List<CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>> list = new ObjectArrayList<>();
			// Each chunk adds nine futures, for itself and its eight neighbours, so two chunks
			// give eighteen; the loop runs over tasks, so chunks must be at least as long as
			// tasks.
			for (int i = 0; i < tasks.length; i++) {
				ChunkPos pos = new ChunkPos(chunks[i]);
				for (int dz = -1; dz <= 1; dz++) {
					for (int dx = -1; dx <= 1; dx++) {
						list.add(process.getChunk(
								ChunkPos.func_77272_a(pos.field_77276_a + dx,
										pos.field_77275_b + dz)));
					}
				}
			}
			// The combined future completes only after every future of each chunk's 3x3 area has
			// completed.
			entry.setRetrogenTask(CompletableFuture
					.allOf(list.toArray(new CompletableFuture[list.size()])));
		}

		@Override
		public void unloadMainTask(long[] chunks, int min, int max,
				ChunkProcess process) {
			process.finishTickets(chunks, min, max, 1);
		}

		// No-op, matching hasSubTask returning false for RETROGEN.
		@Override
		public void startSubTask(long[] chunks,
				CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks,
				ChunkProcess process) {
		}

		@Override
		public void unloadSubTask(long[] chunks, int min, int max,
				ChunkProcess process) {
		}

	};

	int index;
	boolean accurate;

	private GenerationType(int index, boolean accurate) {
		this.index = index;
		this.accurate = accurate;
	}

	private GenerationType(int index) {
		this.index = index;
		this.accurate = false;
	}

	public int getIndex() {
		return index;
	}

	public boolean requiresAccurateScan() {
		return this.accurate;
	}

	@Override
	public ITextComponent createSuggestion() {
		switch (this) {
		case BLOCK_POST:
			return new StringTextComponent(
					"Generates Only the Terrain and Tricks the game into thinking they are fully finished");
		case FAST_CHECK_GEN:
			return new StringTextComponent(
					"Generates Chunks normally, but with simplifed chunk checks, 100x faster, but 95% accurate");
		case NORMAL_GEN:
			return new StringTextComponent(
					"Generates Chunks normally and makes deep checks they are fully finished");
		case POST_GEN:
			return new StringTextComponent(
					"Makes sure that already generated Chunks are fully generated");
		case RETROGEN:
			return new StringTextComponent(
					"Regenerates Selected Features in already generated Chunks");
		case TERRAIN_ONLY:
			return new StringTextComponent("Only Generates the Terrain");
		// Every constant has a case, so this branch is only reached by a constant added without
		// one.
		default:
			return new StringTextComponent("I AM ERROR");
		}
	}

	public boolean hasSubTask() {
		return true;
	}

	public void startMainTask(long[] chunks,
			CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks,
			ChunkEntry entry, ChunkProcess process) {
		process.startTask(chunks, this == TERRAIN_ONLY || this == BLOCK_POST
				? ChunkStatus.field_222612_h
				: ChunkStatus.field_222613_i, tasks);
	}

	public void startSubTask(long[] chunks,
			CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks,
			ChunkProcess process) {
		process.startTask(chunks, ChunkStatus.field_222617_m, tasks);
		// The main task's tickets for the whole array are released only after the sub task's
		// requests have been started, at the same status the main task used.
		process.finishTickets(chunks, 0, chunks.length,
				this == TERRAIN_ONLY || this == BLOCK_POST
						? ChunkStatus.field_222612_h
						: ChunkStatus.field_222613_i);
	}

	public void unloadMainTask(long[] chunks, int min, int max,
			ChunkProcess process) {
		process.finishTickets(chunks, min, max,
				this == TERRAIN_ONLY || this == BLOCK_POST
						? ChunkStatus.field_222612_h
						: ChunkStatus.field_222613_i);
	}

	public void unloadSubTask(long[] chunks, int min, int max,
			ChunkProcess process) {
		process.finishTickets(chunks, min, max, ChunkStatus.field_222617_m);
	}
}
