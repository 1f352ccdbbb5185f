// Stand-in for authlib's GameProfileRepository: looks up player profiles online. Sign-in does
// nothing here, so it has no members the mod needs.
package com.mojang.authlib;

public interface GameProfileRepository {
}
