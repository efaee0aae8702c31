// Stand-in for net.minecraft.network.syncher.SynchedEntityData of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Item<?>> items = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** Ids continue from the nearest superclass that defined any, as each class defines its own in its static init. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID) {
            int id;
            if (LAST_ID.containsKey(owner)) id = LAST_ID.get(owner) + 1;
            else {
                int parent = -1;
                for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass())
                    if (LAST_ID.containsKey(c)) { parent = LAST_ID.get(c); break; }
                id = parent + 1;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            LAST_ID.put(owner, id);
            return serializer.m_135021_(id);
        }
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (items.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        items.put(id, new Item<>(value));
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(EntityDataAccessor<T> key) {
        Item<?> item = items.get(key.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data item " + key + " for " + entity);
        return (Item<T>) item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }

    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        Item<T> item = item(key);
        if (force || !java.util.Objects.equals(value, item.value)) {
            item.value = value;
        }
    }

    /** Stand-in, for the host's client: takes the values of the server entity's data, as the game's data packets carry them. */
    @SuppressWarnings("unchecked")
    public void standinCopyFrom(SynchedEntityData other) {
        other.items.forEach((id, item) -> {
            Item<Object> mine = (Item<Object>) items.get(id);
            if (mine != null) mine.value = item.value;
        });
    }

    private static final class Item<T> {
        T value;

        Item(T value) { this.value = value; }
    }
}
