// Stand-in for Minecraft's ClassInheritanceMultiMap: the entities of one chunk section.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A plain list, without the game's lookup by class.
 */
public class ClassInheritanceMultiMap<T> implements Iterable<T> {
    private final List<T> values = new ArrayList<>();

    public boolean add(T value) {
        return values.add(value);
    }

    public boolean remove(Object value) {
        return values.remove(value);
    }

    public int size() {
        return values.size();
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(values).iterator();
    }
}
