// Stand-in for net.minecraft.server.ServerAdvancementManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The server's advancements by id; the host loads them from data/<ns>/advancements/*.json (loadFromJson). */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** getAdvancement: null when unknown. */
    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }

    /** getAllAdvancements */
    public Collection<Advancement> m_136028_() { return Collections.unmodifiableCollection(advancements.values()); }

    /**
     * Stand-in: builds the advancements from their JSON files (parent, display.title, criteria, requirements), parents
     * first; one whose parent is missing is left out, as the game does.
     */
    public void loadFromJson(Map<ResourceLocation, JsonObject> files) {
        Map<ResourceLocation, JsonObject> pending = new LinkedHashMap<>(files);
        boolean progress = true;
        while (!pending.isEmpty() && progress) {
            progress = false;
            for (var it = pending.entrySet().iterator(); it.hasNext();) {
                var entry = it.next();
                JsonObject json = entry.getValue();
                Advancement parent = null;
                if (json.has("parent")) {
                    parent = advancements.get(new ResourceLocation(json.get("parent").getAsString()));
                    if (parent == null) continue;
                }
                advancements.put(entry.getKey(), build(entry.getKey(), parent, json));
                it.remove();
                progress = true;
            }
        }
    }

    private static Advancement build(ResourceLocation id, Advancement parent, JsonObject json) {
        Component title = null;
        // Only display.title is read; the game's display also takes icon, description, frame and
        // other fields.
        if (json.has("display") && json.getAsJsonObject("display").has("title"))
            title = Component.Serializer.m_130701_(json.getAsJsonObject("display").get("title").toString());
        List<String> criteria = new ArrayList<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : List.of());
        String[][] requirements;
        if (json.has("requirements")) {
            JsonArray groups = json.getAsJsonArray("requirements");
            requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray group = groups.get(i).getAsJsonArray();
                requirements[i] = new String[group.size()];
                for (int j = 0; j < group.size(); j++) requirements[i][j] = group.get(j).getAsString();
            }
        } else {
            requirements = new String[criteria.size()][];
            for (int i = 0; i < criteria.size(); i++) requirements[i] = new String[] { criteria.get(i) };
        }
        Map<String, Set<ResourceLocation>> inventoryItems = new LinkedHashMap<>();
        for (String name : criteria) {
            JsonObject criterion = json.getAsJsonObject("criteria").getAsJsonObject(name);
            // Only minecraft:inventory_changed criteria keep any conditions, and of each item
            // predicate only its "items" list is read; the game parses every trigger, and
            // predicate fields such as tag, count or nbt as well.
            if (!criterion.get("trigger").getAsString().equals("minecraft:inventory_changed")) continue;
            Set<ResourceLocation> items = new HashSet<>();
            for (JsonElement predicate : criterion.getAsJsonObject("conditions").getAsJsonArray("items"))
                for (JsonElement item : predicate.getAsJsonObject().getAsJsonArray("items")) items.add(new ResourceLocation(item.getAsString()));
            inventoryItems.put(name, items);
        }
        return new Advancement(id, parent, title, criteria, requirements, inventoryItems);
    }
}
