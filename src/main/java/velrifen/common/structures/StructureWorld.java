/*
 * Per-world saved data, stored under the DATA name, mapping structure names to trackers.
 * getStructures fetches the instance from the world's saved-data storage or creates it there.
 * Loading reads one compound tag per tracker and keys it by the tracker's stored name. Saving
 * writes the trackers back in map insertion order.
 */
package velrifen.common.structures;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.Collection;
import java.util.Map;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.WorldSavedData;

public class StructureWorld extends WorldSavedData {

	static final String DATA = "pregen_structure_cache";

	public StructureWorld() {
		super(DATA);
	}

	public static StructureWorld getStructures(ServerWorld world) {
		// StructureWorld::new is the factory used when no stored instance exists yet.
		return world.func_217481_x().func_215752_a(StructureWorld::new, DATA);
	}

	Map<String, StructureTracker> trackers = new Object2ObjectLinkedOpenHashMap<>();

	@Override
	public void func_76184_a(CompoundNBT nbt) {
		// Tag type 10 selects compound entries, one per tracker.
		ListNBT list = nbt.func_150295_c("data", 10);

		for (int i = 0, m = list.size(); i < m; i++) {
			StructureTracker tracker = new StructureTracker(list.func_150305_b(i));
			trackers.put(tracker.getName(), tracker);
		}
	}

	@Override
	public CompoundNBT func_189551_b(CompoundNBT compound) {
		ListNBT list = new ListNBT();
		for (StructureTracker tracker : trackers.values()) {
			list.add(tracker.write());
		}
		compound.func_218657_a("data", list);
		return compound;
	}

	public void addStructure(String name, StructureStart start) {
		// The empty start constant and null carry no structure, so they are dropped before any
		// tracker is created.
		if (start == StructureStart.field_214630_a || start == null) {
			return;
		}
		StructureTracker tracker = trackers.get(name);
		if (tracker == null) {
			tracker = new StructureTracker(name);
			trackers.put(name, tracker);
		}
		tracker.addStructure(start);
		// The data is marked as changed after every accepted start, even when the ref was already
		// in the set.
		func_76185_a();
	}

	public void getStructures(String name, Collection<StructureRef> refs) {
		// A null name gathers refs from all trackers; an unknown name adds nothing to refs.
		if (name == null) {
			for (StructureTracker tracker : trackers.values()) {
				refs.addAll(tracker.getReferences());
			}
		} else {
			StructureTracker tracker = trackers.get(name);
			if (tracker != null) {
				refs.addAll(tracker.getReferences());
			}
		}
	}
}
