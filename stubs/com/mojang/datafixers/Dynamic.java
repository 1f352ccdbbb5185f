// Stand-in for DataFixerUpper's Dynamic: only its static conversion between data formats.
package com.mojang.datafixers;

import com.mojang.datafixers.types.DynamicOps;

public class Dynamic {
    public static <S, T> T convert(DynamicOps<S> inOps, DynamicOps<T> outOps, S input) {
        return inOps.convertTo(outOps, input);
    }
}
