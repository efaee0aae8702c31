// Part of the stand-in host (not Minecraft/Forge): the anvil's menu as the game fills it and the player takes its result.
package standin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;

/**
 * `anvil L R [NAME]`: the stacks of inventory slots L and R go into the anvil's two inputs, the name field holds NAME (the
 * screen fills it with the left stack's name), and the result is taken. The result is what AnvilUpdateEvent gives (Forge
 * asks it first; the anvil's own combining is not played here); taking it costs its levels outside creative, empties the
 * left input and uses up the event's material count of the right one.
 */
final class Anvil {
    private Anvil() {}

    static void use(Host host, ServerPlayer player, int leftSlot, int rightSlot, String name) {
        Inventory inventory = player.m_150109_();
        ItemStack left = inventory.m_8020_(leftSlot), right = inventory.m_8020_(rightSlot);
        if (left.m_41619_()) { host.print("[anvil] no item in slot " + leftSlot); return; }
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, name == null ? left.m_41786_().getString() : name, 0, player);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getOutput().m_41619_()) { host.print("[anvil] no result"); return; }
        int cost = event.getCost();
        String result = Host.stack(event.getOutput()) + " for " + cost + (cost == 1 ? " level" : " levels");
        if (cost <= 0 || !player.m_150110_().f_35937_ && player.f_36078_ < cost) {
            host.print("[anvil] " + result + ": not enough experience");
            return;
        }
        if (!player.m_150110_().f_35937_) player.m_6749_(-cost);
        inventory.m_6836_(leftSlot, ItemStack.f_41583_);
        if (event.getMaterialCost() > 0 && right.m_41613_() > event.getMaterialCost()) right.m_41774_(event.getMaterialCost());
        else inventory.m_6836_(rightSlot, ItemStack.f_41583_);
        ItemStack output = event.getOutput().m_41777_();
        if (!inventory.m_36054_(output) || !output.m_41619_()) player.m_36176_(output, false);
        host.print("[anvil] took " + result);
    }
}
