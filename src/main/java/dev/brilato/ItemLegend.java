/*
 * Adds lore lines to an item tooltip when the LORE option is on, then lets the client side add its
 * own lines. It passes the index where this call began adding.
 */
package dev.brilato;

import dev.brilato.client.ArtifactTooltips;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public final class ItemLegend {
    public static void append(List<Component> tooltip, String id, ItemStack stack) {
        int start = tooltip.size();
        // ice_staff has one lore key and every other id has three, read as
        // "lore.brilato.<id>.<n>". Blank translations are skipped.
        int lines = id.equals("ice_staff") ? 1 : 3;
        if (ArtifactConfig.LORE.get()) for (int i = 1; i <= lines; i++) {
            Component line = Component.m_237115_("lore.brilato." + id + "." + i);
            if (!line.getString().isBlank()) tooltip.add(line.m_6881_().m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        // Runs only on the client dist.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ArtifactTooltips.append(tooltip, id, stack, start));
    }

    private ItemLegend() {
    }
}
