// Stand-in for net.minecraft.advancements.Advancement of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.advancements;

import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * An advancement as the server loads it: id, parent, the title it shows (null when it has no display), its criteria
 * names and requirements (groups of criteria; each group needs one of its criteria). Criteria are granted by code
 * (PlayerAdvancements#m_135988_); of the game's triggers the stand-in runs only inventory_changed (the items each such
 * criterion asks for, any one of them).
 */
public class Advancement {
    private final ResourceLocation id;
    private final Advancement parent;
    private final Component title;
    private final List<String> criteria;
    private final String[][] requirements;
    private final Map<String, Set<ResourceLocation>> inventoryItems;

    public Advancement(ResourceLocation id, Advancement parent, Component title, List<String> criteria, String[][] requirements,
                       Map<String, Set<ResourceLocation>> inventoryItems) {
        this.inventoryItems = Map.copyOf(inventoryItems);
        this.id = id;
        this.parent = parent;
        this.title = title;
        this.criteria = List.copyOf(criteria);
        this.requirements = requirements;
    }

    /** getId */
    public ResourceLocation m_138327_() { return id; }

    /** getParent */
    public Advancement m_138319_() { return parent; }

    /** getRequirements */
    public String[][] m_138329_() { return requirements; }

    /** Stand-in: the criteria names. */
    public List<String> criteria() { return criteria; }

    /** Stand-in: the inventory_changed criteria and the items that meet each. */
    public Map<String, Set<ResourceLocation>> inventoryItems() { return inventoryItems; }

    /** Stand-in: the title shown when it is earned (null without display). */
    public Component title() { return title; }

    @Override public String toString() { return "SimpleAdvancement{id=" + id + ", parent=" + (parent == null ? "null" : parent.id) + "}"; }
}
