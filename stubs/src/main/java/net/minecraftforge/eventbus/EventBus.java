// Stand-in for net.minecraftforge.eventbus.EventBus of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Listeners kept per event class; a posted event reaches the listeners of its class and of its superclasses. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, long order, Consumer<Event> call, String owner) {}

    /** Stand-in, for the host: told after each listener is called, with the event and the listener's class (e.g. to tell what each drew). */
    public static BiConsumer<Event, String> standinAfterListener;

    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, List<Listener>> byEvent = new ConcurrentHashMap<>();
    private long counter;

    public EventBus() {}

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        // Non-public methods are registered too, because declared methods are taken and made
        // accessible below, while Forge takes only public methods.
        for (Class<?> c = type; c != null && c != Object.class; c = statics ? null : c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics) found.add(m);
        found.sort(Comparator.comparing(Method::getName));
        for (Method m : found) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                    + " arguments or its argument is not an Event subtype");
            m.setAccessible(true);
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            Object receiver = statics ? null : target;
            add(params[0], sub.priority(), sub.receiveCanceled(), event -> invoke(m, receiver, event), m.getDeclaringClass().getName());
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, consumer); }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) { addListener(priority, false, consumer); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type))
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        addListener(priority, receiveCancelled, (Class<T>) type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        String owner = consumer.getClass().getName();
        add(eventType, priority, receiveCancelled, event -> ((Consumer<Event>) consumer).accept(event), owner.contains("$$") ? owner.substring(0, owner.indexOf("$$")) : owner);
    }

    /**
     * Any Event subtype is accepted here, whereas Forge's MOD bus throws IllegalArgumentException
     * for a listener whose event does not implement IModBusEvent.
     */
    private synchronized void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call, String owner) {
        listeners.add(new Listener(type, priority, receiveCanceled, counter++, call, owner));
        byEvent.clear();
    }

    private synchronized List<Listener> listenersFor(Class<?> eventType) {
        return byEvent.computeIfAbsent(eventType, t -> {
            List<Listener> list = new ArrayList<>();
            for (Listener l : listeners) if (l.type.isAssignableFrom(t)) list.add(l);
            list.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
            return List.copyOf(list);
        });
    }

    /**
     * An exception from a listener goes straight to the caller, while Forge first hands it to the
     * bus's exception handler and then rethrows it.
     */
    @Override
    public boolean post(Event event) {
        List<Listener> list = byEvent.get(event.getClass());
        if (list == null) list = listenersFor(event.getClass());
        for (Listener l : list) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            event.setPhase(l.priority);
            l.call.accept(event);
            if (standinAfterListener != null) standinAfterListener.accept(event, l.owner);
        }
        return event.isCancelable() && event.isCanceled();
    }
}
