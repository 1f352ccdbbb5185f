// Stand-in for brigadier's ImmutableStringReader: the read-only view errors take their position from.
package com.mojang.brigadier;

/**
 * It has only two methods; brigadier's interface also has canRead, peek and getRemaining.
 */
public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
