/*
 * Holds the set of structure refs for one structure name, kept in insertion order, with a round
 * trip to NBT. write stores the name plus each ref's ten ints as an int-array tag. The NBT
 * constructor rebuilds the refs under the stored name. Adding a start at a chunk already present
 * leaves the set unchanged, because refs compare by position.
 */
package velrifen.common.structures;

import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.util.Set;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.IntArrayNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.world.gen.feature.structure.StructureStart;

public class StructureTracker {

	String name;

	Set<StructureRef> references = new ObjectLinkedOpenHashSet<>();

	public StructureTracker(CompoundNBT nbt) {
		name = nbt.func_74779_i("name");
		// Tag type 11 selects int-array entries; a list holding another type yields nothing here.
		ListNBT list = nbt.func_150295_c("references", 11);
		for (int i = 0, m = list.size(); i < m; i++) {
			references.add(new StructureRef(name, list.func_150306_c(i)));
		}
	}

	public StructureTracker(String name) {
		this.name = name;
	}

	public synchronized void addStructure(StructureStart start) {
		references.add(new StructureRef(name, start));
	}

	public String getName() {
		return name;
	}

	/**
	 * This returns the live set, so the lock covers only the call itself and not later iteration.
	 */
	public synchronized Set<StructureRef> getReferences() {
		return references;
	}

	public CompoundNBT write() {
		CompoundNBT nbt = new CompoundNBT();
		nbt.func_74778_a("name", name);
		ListNBT list = new ListNBT();
		for (StructureRef ref : references) {
			list.add(new IntArrayNBT(ref.write()));
		}
		nbt.func_218657_a("references", list);
		return nbt;
	}
}
