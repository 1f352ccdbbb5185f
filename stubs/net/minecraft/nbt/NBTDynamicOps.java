// Stand-in for Minecraft's NBTDynamicOps: converts an NBT tree into another format (JSON for the preview).
package net.minecraft.nbt;

import com.mojang.datafixers.types.DynamicOps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;

public class NBTDynamicOps implements DynamicOps<INBT> {
    public static final NBTDynamicOps field_210820_a = new NBTDynamicOps();

    // Numbers stay numbers, arrays and lists become lists, compounds maps keyed by strings.
    @Override
    public <U> U convertTo(DynamicOps<U> out, INBT tag) {
        // Numbers all use createNumeric here, where Minecraft calls createByte, createInt,
        // createDouble and the like.
        if (tag instanceof NumberNBT) return out.createNumeric(((NumberNBT) tag).value);
        if (tag instanceof StringNBT) return out.createString(((StringNBT) tag).value);
        // Arrays become plain lists, not Minecraft's createByteList, createIntList or
        // createLongList.
        if (tag instanceof ByteArrayNBT) {
            byte[] data = ((ByteArrayNBT) tag).data;
            return out.createList(IntStream.range(0, data.length).mapToObj(i -> out.createNumeric(data[i])));
        }
        if (tag instanceof IntArrayNBT) return out.createList(Arrays.stream(((IntArrayNBT) tag).data).mapToObj(out::createNumeric));
        if (tag instanceof LongArrayNBT) return out.createList(Arrays.stream(((LongArrayNBT) tag).data).mapToObj(out::createNumeric));
        if (tag instanceof ListNBT) return out.createList(((ListNBT) tag).stream().map(t -> convertTo(out, t)));
        if (tag instanceof CompoundNBT) {
            Map<U, U> map = new LinkedHashMap<>();
            ((CompoundNBT) tag).map.forEach((k, v) -> map.put(out.createString(k), convertTo(out, v)));
            return out.createMap(map);
        }
        return out.empty();
    }
}
