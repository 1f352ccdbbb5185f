// Stand-in for Minecraft's StructureStart: a structure that starts in a chunk, with its pieces and
// the box around them; saved as NBT.
package net.minecraft.world.gen.feature.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.IntArrayNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.MutableBoundingBox;

public class StructureStart {
    /** The start of no structure. */
    public static final StructureStart field_214630_a = new StructureStart(null, 0, 0);

    private final Structure<?> structure;
    private final int chunkX, chunkZ;
    protected final List<StructurePiece> field_75075_a = new ArrayList<>();
    protected MutableBoundingBox field_75074_b = new MutableBoundingBox(0, 0, 0, 0, 0, 0);

    public StructureStart(Structure<?> structure, int chunkX, int chunkZ) {
        this.structure = structure;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /** Adds a piece and grows the box around it. */
    public void addPiece(StructurePiece piece) {
        MutableBoundingBox box = piece.func_74874_b();
        if (field_75075_a.isEmpty()) {
            field_75074_b = new MutableBoundingBox(box.func_151535_h().func_150302_c());
        } else {
            MutableBoundingBox all = field_75074_b;
            field_75074_b = new MutableBoundingBox(Math.min(all.field_78897_a, box.field_78897_a), Math.min(all.field_78895_b, box.field_78895_b), Math.min(all.field_78896_c, box.field_78896_c),
                    Math.max(all.field_78893_d, box.field_78893_d), Math.max(all.field_78894_e, box.field_78894_e), Math.max(all.field_78892_f, box.field_78892_f));
        }
        field_75075_a.add(piece);
    }

    public int func_143019_e() {
        return chunkX;
    }

    public int func_143018_f() {
        return chunkZ;
    }

    public List<StructurePiece> func_186161_c() {
        return field_75075_a;
    }

    public Structure<?> func_214627_k() {
        return structure;
    }

    public MutableBoundingBox func_75071_a() {
        return field_75074_b;
    }

    /**
     * Only a start without a structure is written as INVALID here, and its pieces are saved as
     * bare boxes; the game writes INVALID for a start with no pieces and saves the overall box and
     * each piece as its own compound.
     */
    public CompoundNBT func_143021_a(int chunkX, int chunkZ) {
        CompoundNBT nbt = new CompoundNBT();
        if (structure == null) {
            nbt.func_74778_a("id", "INVALID");
            return nbt;
        }
        nbt.func_74778_a("id", structure.getRegistryName().toString());
        nbt.func_74768_a("ChunkX", chunkX);
        nbt.func_74768_a("ChunkZ", chunkZ);
        ListNBT pieces = new ListNBT();
        for (StructurePiece piece : field_75075_a) pieces.add(piece.func_74874_b().func_151535_h());
        nbt.func_218657_a("Children", pieces);
        return nbt;
    }

    /** A start read back from NBT, or the empty start. */
    public static StructureStart read(CompoundNBT nbt) {
        Structure<?> structure = Structure.byName(nbt.func_74779_i("id"));
        if (structure == null) return field_214630_a;
        StructureStart start = new StructureStart(structure, nbt.func_74762_e("ChunkX"), nbt.func_74762_e("ChunkZ"));
        // Children are read back as int arrays (tag type 11), the boxes this stub writes; the game
        // reads them as piece compounds.
        ListNBT pieces = nbt.func_150295_c("Children", 11);
        for (int i = 0; i < pieces.size(); i++) start.addPiece(new StructurePiece(new MutableBoundingBox(pieces.func_150306_c(i))));
        return start;
    }
}
