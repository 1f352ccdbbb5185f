// Stand-in for Minecraft's CompoundNBT: tag id 10, named tags ending with an End tag (0).
// Getters give the default (0, "", false, an empty compound or list) for missing or mistyped keys.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps named tags in insertion order, so keySet and the written bytes follow the order of puts;
 * Minecraft keeps them in a hash map, whose order differs.
 */
public class CompoundNBT implements INBT {
    final Map<String, INBT> map = new LinkedHashMap<>();

    // put: stores a tag, returning the one it replaces.
    public INBT func_218657_a(String key, INBT tag) {
        return map.put(key, tag);
    }

    public void func_74774_a(String key, byte value) {
        map.put(key, new ByteNBT(value));
    }

    public void func_74768_a(String key, int value) {
        map.put(key, new IntNBT(value));
    }

    public void func_74772_a(String key, long value) {
        map.put(key, new LongNBT(value));
    }

    public void func_74778_a(String key, String value) {
        map.put(key, new StringNBT(value));
    }

    public void func_74780_a(String key, double value) {
        map.put(key, new DoubleNBT(value));
    }

    public void func_74783_a(String key, int[] value) {
        map.put(key, new IntArrayNBT(value));
    }

    public void func_197644_a(String key, long[] value) {
        map.put(key, new LongArrayNBT(value));
    }

    // Stored as a byte, 1 or 0.
    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    public Set<String> func_150296_c() {
        return map.keySet();
    }

    public boolean func_74764_b(String key) {
        return map.containsKey(key);
    }

    private Number number(String key) {
        INBT tag = map.get(key);
        return tag instanceof NumberNBT ? ((NumberNBT) tag).value : 0;
    }

    public byte func_74771_c(String key) {
        return number(key).byteValue();
    }

    public int func_74762_e(String key) {
        return number(key).intValue();
    }

    public long func_74763_f(String key) {
        return number(key).longValue();
    }

    public double func_74769_h(String key) {
        return number(key).doubleValue();
    }

    public int[] func_74759_k(String key) {
        INBT tag = map.get(key);
        return tag instanceof IntArrayNBT ? ((IntArrayNBT) tag).data : new int[0];
    }

    public long[] func_197645_o(String key) {
        INBT tag = map.get(key);
        return tag instanceof LongArrayNBT ? ((LongArrayNBT) tag).data : new long[0];
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    public String func_74779_i(String key) {
        INBT tag = map.get(key);
        return tag instanceof StringNBT ? ((StringNBT) tag).value : "";
    }

    public CompoundNBT func_74775_l(String key) {
        INBT tag = map.get(key);
        return tag instanceof CompoundNBT ? (CompoundNBT) tag : new CompoundNBT();
    }

    // The list at key if it is empty or holds elements of the given type id, else a new empty list.
    public ListNBT func_150295_c(String key, int type) {
        INBT tag = map.get(key);
        if (tag instanceof ListNBT) {
            ListNBT list = (ListNBT) tag;
            if (list.isEmpty() || list.type == type) return list;
        }
        return new ListNBT();
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        for (Map.Entry<String, INBT> e : map.entrySet()) {
            out.writeByte(e.getValue().func_74732_a());
            out.writeUTF(e.getKey());
            e.getValue().func_74734_a(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundNBT && ((CompoundNBT) o).map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
