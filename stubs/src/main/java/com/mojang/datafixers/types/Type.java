// Stand-in for com.mojang.datafixers.types.Type of DataFixerUpper: plain code written for this mod, not the original.
package com.mojang.datafixers.types;

/** A data-fixer type; the stand-in has no data fixing, so nothing is ever one (block entity types are built with null). */
public abstract class Type<A> {
}
