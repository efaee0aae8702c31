// Stand-in for net.minecraftforge.event.entity.item.ItemTossEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when a player drops an item entity; canceling removes the entity (the stack is lost, as in Forge). */
@Cancelable
public class ItemTossEvent extends ItemEvent {
    private final Player player;

    public ItemTossEvent(ItemEntity entityItem, Player player) {
        super(entityItem);
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
