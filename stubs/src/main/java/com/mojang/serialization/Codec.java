// Stand-in for com.mojang.serialization.Codec of DataFixerUpper: plain code written for this mod, not the original.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A codec reduced to what the mod and the stand-in build: unit codecs (they read as their value whatever the input) and
 * their xmap. Only reading (parse) is part of the stand-in.
 */
public interface Codec<A> {
    /** Decoder.parse: the value read from the input (a codec that reads nothing gives an error). */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return DataResult.error(() -> "Not readable in the stand-in: " + this); }

    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<>() {
            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return DataResult.success(value.get()); }
        };
    }

    /** A codec of S read through `to` (and written through `from`). */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).map(to); }
        };
    }
}
