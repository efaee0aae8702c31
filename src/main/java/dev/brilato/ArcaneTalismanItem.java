/*
 * Implements two talismans with one item class, chosen by the ward flag: the ward form is the
 * guardian charm and the other is the Priori Incantatem. The flag fixes max durability, the
 * allowed enchantments, the repair ingredient, the tooltip legend and which manager a main-hand
 * use runs on the server. Durability loss is routed to ArtifactCosts, and every inventory tick
 * lets ArtifactCosts.clampLegacy adjust the stack.
 */
package dev.brilato;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ArcaneTalismanItem extends Item {
    private final boolean ward;

    public ArcaneTalismanItem(boolean ward) {
        super(new Properties().m_41503_(ward ? 6400 : 9));
        this.ward = ward;
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        // Returns the same 6400 or 9 given to the properties, so both ways of reading max
        // durability agree.
        return ward ? 6400 : 9;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        ArtifactCosts.clampLegacy(stack, level);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Stacks to 16 unless m_41768_ holds for the stack, in which case the limit is 1.
        return stack.m_41768_() ? 1 : 16;
    }

    @Override
    public int m_6473_() {
        return 15;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    private boolean allowed(Enchantment enchantment) {
        // Both forms accept f_44962_ and f_44986_; only the ward form also accepts f_44965_ and
        // f_44972_.
        return enchantment == Enchantments.f_44962_
                || enchantment == Enchantments.f_44986_
                || ward && (enchantment == Enchantments.f_44965_ || enchantment == Enchantments.f_44972_);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return allowed(enchantment);
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Every enchantment on the book must pass allowed; a book with no enchantments passes,
        // since allMatch on an empty stream is true.
        return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(this::allowed);
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        // The returned amount replaces the requested damage and is computed by
        // ArtifactCosts.talismanDamage from the entity and amount alone, not from the stack.
        return ArtifactCosts.talismanDamage(entity, amount);
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack ingredient) {
        return ingredient.m_150930_(ward ? Items.f_42791_ : Items.f_42417_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Off-hand use returns m_19098_ without casting, so only the main hand can trigger a
        // manager.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        // Client-side players get m_19090_ with no cast; the manager runs only for the server
        // player.
        if (!(player instanceof ServerPlayer server)) {
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }
        // The manager's boolean picks the result: true gives m_19096_, and false, for example from
        // a failed gate check, gives m_19100_.
        return (ward ? WardManager.cast(server) : AnnulmentManager.cast(server))
                ? InteractionResultHolder.m_19096_(player.m_21120_(hand))
                : InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
            TooltipFlag flag) {
        // The legend key follows the same ward split as the cast, so each form shows its own
        // tooltip text.
        ItemLegend.append(tooltip, ward ? "guardian_charm" : "priori_incantatem", stack);
    }
}
