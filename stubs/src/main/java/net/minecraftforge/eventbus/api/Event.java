// Stand-in for net.minecraftforge.eventbus.api.Event of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    /** Marks an event (and its subclasses) whose Result the poster reads. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HasResult {}

    private static final ClassValue<boolean[]> TRAITS = new ClassValue<>() {
        @Override protected boolean[] computeValue(Class<?> type) {
            boolean cancelable = false, result = false;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                cancelable |= c.isAnnotationPresent(Cancelable.class);
                result |= c.isAnnotationPresent(HasResult.class);
            }
            return new boolean[] {cancelable, result};
        }
    };

    private boolean canceled;
    private Result result = Result.DEFAULT;
    private EventPriority phase;

    public Event() {}

    public boolean isCancelable() { return TRAITS.get(getClass())[0]; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable())
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        canceled = cancel;
    }

    public Result getResult() { return result; }

    public void setResult(Result value) { result = value; }

    /**
     * Forge throws IllegalArgumentException unless the new phase comes after the current one; here
     * any non-null phase is taken, so post can set it before every listener.
     */
    public void setPhase(EventPriority value) {
        if (value == null) throw new NullPointerException("setPhase argument must not be null");
        phase = value;
    }
}
