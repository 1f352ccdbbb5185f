/*
 * Collects structure starts into each server world's saved cache as chunks are saved and loaded,
 * and lists the cached structures for a dimension. Both event handlers read the chunk's map of
 * structure starts and file each one under its structure's registry name through
 * StructureWorld.addStructure. All three methods synchronize on the single INSTANCE, so updates
 * from the handlers and reads from getStructures do not interleave.
 */
package velrifen.common.structures;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLists;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class StructureManager {

	public static final StructureManager INSTANCE = new StructureManager();

	@SubscribeEvent
	public synchronized void onChunkSave(ChunkDataEvent.Save event) {
		// Only server worlds hold the saved cache, so saves from other worlds are ignored.
		if (!(event.getWorld() instanceof ServerWorld)) {
			return;
		}
		StructureWorld structure = StructureWorld.getStructures((ServerWorld) event.getWorld());
		if (structure == null) {
			return;
		}
		for (StructureStart start : event.getChunk().func_201609_c().values()) {
			// A start seen at both load and save adds nothing new, because the tracker's set
			// compares refs by chunk position.
			structure.addStructure(start.func_214627_k().getRegistryName().toString(), start);
		}
	}

	@SubscribeEvent
	public synchronized void onChunkLoad(ChunkEvent.Load event) {
		IChunk chunk = event.getChunk();
		// Only a full Chunk exposes its world here, so other IChunk kinds are skipped.
		if (!(chunk instanceof Chunk)) {
			return;
		}
		World world = ((Chunk) chunk).func_177412_p();
		if (world instanceof ServerWorld) {
			StructureWorld structure = StructureWorld.getStructures((ServerWorld) world);
			if (structure == null) {
				return;
			}
			for (StructureStart start : chunk.func_201609_c().values()) {
				structure.addStructure(start.func_214627_k().getRegistryName().toString(), start);
			}
		}
	}

	public synchronized List<StructureRef> getStructures(DimensionType type) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) {
			// With no running server or no world for the dimension, an empty list is returned.
			return ObjectLists.emptyList();
		}
		ServerWorld world = server.func_71218_a(type);
		if (world == null) {
			return ObjectLists.emptyList();
		}
		List<StructureRef> structures = new ObjectArrayList<>();
		StructureWorld structure = StructureWorld.getStructures(world);
		if (structure != null) {
			// A null name collects every tracker's refs into this fresh list rather than handing
			// out a tracker's own set.
			structure.getStructures(null, structures);
		}
		return structures;
	}
}
