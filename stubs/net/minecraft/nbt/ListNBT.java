// Stand-in for Minecraft's ListNBT: tag id 9, a list of tags of one type (element id, int count, payloads).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherited set and remove throw UnsupportedOperationException in this stub (AbstractList
 * defaults), unlike Minecraft's ListNBT, which supports both.
 */
public class ListNBT extends AbstractList<INBT> implements INBT {
    private final List<INBT> list = new ArrayList<>();
    byte type;                                                         // element id, 0 while never filled

    @Override
    public INBT get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, INBT tag) {
        check(tag);
        list.add(index, tag);
    }

    // All elements share one type, set by the first one added.
    private void check(INBT tag) {
        byte id = tag.func_74732_a();
        if (!list.isEmpty() && id != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + id + " to list of " + type);
        type = id;
    }

    // The compound at index, or an empty one.
    public CompoundNBT func_150305_b(int index) {
        INBT tag = index >= 0 && index < list.size() ? list.get(index) : null;
        return tag instanceof CompoundNBT ? (CompoundNBT) tag : new CompoundNBT();
    }

    // The int array at index, or an empty one.
    public int[] func_150306_c(int index) {
        INBT tag = index >= 0 && index < list.size() ? list.get(index) : null;
        return tag instanceof IntArrayNBT ? ((IntArrayNBT) tag).data : new int[0];
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (INBT tag : list) tag.func_74734_a(out);
    }
}
