// Stand-in for net.minecraftforge.common.util.LazyOptional of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common.util;

/** A capability instance made on first use; invalid (empty) once invalidated, e.g. when its block entity is removed. */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean isValid = true;

    private LazyOptional(NonNullSupplier<T> instanceSupplier) { supplier = instanceSupplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> instanceSupplier) {
        return instanceSupplier == null ? empty() : new LazyOptional<>(instanceSupplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    /** The same instance, seen as another type (callers check the capability first). */
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public void invalidate() {
        if (this != EMPTY) {
            isValid = false;
            resolved = null;
        }
    }
}
