// Stand-in for DataFixerUpper's DynamicOps: how one data format (NBT, JSON) reads and builds values.
// Each ops implements the side it is used for: NBT converts out, JSON builds values.
package com.mojang.datafixers.types;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    /**
     * These throw here; DataFixerUpper's DynamicOps has every ops implement them.
     */
    default T empty() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " builds no values");
    }

    default T createNumeric(Number value) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " builds no values");
    }

    default T createString(String value) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " builds no values");
    }

    default T createList(Stream<T> values) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " builds no values");
    }

    default T createMap(Map<T, T> entries) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " builds no values");
    }

    // Rebuilds the value in another format with that format's create methods.
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " converts no values");
    }
}
