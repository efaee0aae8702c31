// Stand-in for com.mojang.serialization.Codec of DataFixerUpper: plain code written for this mod, not the original.
package com.mojang.serialization;

public interface Codec<A> {
}
