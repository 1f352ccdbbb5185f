/*
 * A compact, storable record of one structure start: the chunk position packed into a long, the
 * component count, a size value and six bounding-box ints. write produces ten ints ordered
 * [chunkX, chunkZ, components, size, bounds×6], which the int-array constructor reads back in the
 * same order. Equality and hash use only the packed position, so two refs at the same chunk count
 * as one set entry even if their names differ.
 */
package velrifen.common.structures;

import com.google.common.base.Objects;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.gen.feature.structure.StructureStart;

import velrifen.common.generator.ChunkLogger;

public class StructureRef {

	String name;
	long pos;
	int components;
	int size;
	int bounds[];

	public StructureRef(String name, StructureStart start) {
		this.name = name;
		pos = ChunkPos.func_77272_a(start.func_143019_e(), start.func_143018_f());
		components = start.func_186161_c().size();
		size = start.func_214627_k().func_202367_b();
		bounds = start.func_75071_a().func_151535_h().func_150302_c();
	}

	/**
	 * data must hold at least ten ints; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public StructureRef(String name, int[] data) {
		this.name = name;
		pos = ChunkPos.func_77272_a(data[0], data[1]);
		this.components = data[2];
		this.size = data[3];
		bounds = new int[6];
		for (int i = 0; i < 6; i++) {
			bounds[i] = data[4 + i];
		}
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(pos);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof StructureRef) {
			StructureRef ref = (StructureRef) obj;
			return ref.pos == pos;
		}
		return false;
	}

	public int[] write() {
		int[] data = new int[10];
		data[0] = ChunkPos.func_212578_a(pos);
		data[1] = ChunkPos.func_212579_b(pos);
		data[2] = components;
		data[3] = size;
		for (int i = 0; i < 6; i++) {
			data[4 + i] = bounds[i];
		}
		return data;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		// name is parsed as "namespace:path", so the display shows the path followed by the
		// namespace in parentheses, both in PascalCase.
		ResourceLocation location = ResourceLocation.func_208304_a(name);
		return ChunkLogger.toPascalCase(location.func_110623_a()) + " (" + ChunkLogger.toPascalCase(location.func_110624_b()) + ")";
	}

	/**
	 * This returns the internal array, so a caller that changes it also changes this ref.
	 */
	public int[] getBounds() {
		return bounds;
	}

	public int getSize() {
		return size;
	}
}
