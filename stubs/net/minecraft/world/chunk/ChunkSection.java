// Stand-in for Minecraft's ChunkSection: a 16 block high part of a chunk; it holds only the blocks
// that differ from the generated terrain.
package net.minecraft.world.chunk;

import it.unimi.dsi.fastutil.shorts.Short2ObjectMap;
import it.unimi.dsi.fastutil.shorts.Short2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;

public class ChunkSection {
    private final int yBase;
    final Short2ObjectMap<BlockState> blocks = new Short2ObjectOpenHashMap<>();

    public ChunkSection(int yBase) {
        this.yBase = yBase;
    }

    public int func_222632_g() {
        return yBase;
    }

    static short index(int x, int y, int z) {
        return (short) ((y & 15) << 8 | (z & 15) << 4 | (x & 15));
    }

    /** The changed block at the local position, or null. */
    public BlockState get(int x, int y, int z) {
        // Minecraft's ChunkSection never gives null here, since it holds every block.
        return blocks.get(index(x, y, z));
    }

    public void set(int x, int y, int z, BlockState state) {
        if (state == null) blocks.remove(index(x, y, z));
        else blocks.put(index(x, y, z), state);
    }

    /** The packed local positions of the changed blocks that are the given block. */
    public List<Short> positionsOf(BlockState state) {
        List<Short> positions = new ArrayList<>();
        for (Short2ObjectMap.Entry<BlockState> entry : blocks.short2ObjectEntrySet()) if (entry.getValue() == state) positions.add(entry.getShortKey());
        return positions;
    }

    /** The changed blocks as NBT: a palette of block names and one packed position and index each. */
    public CompoundNBT write() {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74774_a("Y", (byte) (yBase >> 4));
        ListNBT palette = new ListNBT();
        List<BlockState> states = new ArrayList<>();
        int[] changes = new int[blocks.size()];
        int i = 0;
        for (Short2ObjectMap.Entry<BlockState> entry : blocks.short2ObjectEntrySet()) {
            int index = states.indexOf(entry.getValue());
            if (index < 0) {
                index = states.size();
                states.add(entry.getValue());
                palette.add(new StringNBT(entry.getValue().func_177230_c().getRegistryName().toString()));
            }
            changes[i++] = (entry.getShortKey() & 0xFFFF) << 16 | index;
        }
        nbt.func_218657_a("Palette", palette);
        nbt.func_74783_a("Changes", changes);
        return nbt;
    }

    public static ChunkSection read(CompoundNBT nbt) {
        ChunkSection section = new ChunkSection(nbt.func_74771_c("Y") << 4);
        ListNBT palette = nbt.func_150295_c("Palette", 8);
        for (int change : nbt.func_74759_k("Changes")) {
            String name = ((StringNBT) palette.get(change & 0xFFFF)).func_150285_a_();
            section.blocks.put((short) (change >>> 16), Blocks.byName(name).func_176223_P());
        }
        return section;
    }
}
