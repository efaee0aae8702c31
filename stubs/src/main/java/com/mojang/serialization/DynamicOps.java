// Stand-in for com.mojang.serialization.DynamicOps of DataFixerUpper: plain code written for this mod, not the original.
package com.mojang.serialization;

/** The format a codec reads from (here only its type matters: JsonOps for JSON data files). */
public interface DynamicOps<T> {
}
