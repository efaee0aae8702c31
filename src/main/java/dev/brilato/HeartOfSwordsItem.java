package dev.brilato;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Relic that casts the Heart Torrent on use. */
public final class HeartOfSwordsItem extends Item {
    public HeartOfSwordsItem() {
        super(new Properties().m_41503_(200).m_41497_(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
        InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Non-server players get a side-based result without casting.
        if (!(player instanceof ServerPlayer caster)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // Spectators and players whose cooldown is still running get a fail result, and nothing is
        // cast.
        if (caster.m_5833_() || caster.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        HeartTorrent.cast(caster);
        // The 70-tick cooldown starts only after the cast has run.
        caster.m_36335_().m_41524_(this, 70);
        if (!caster.m_150110_().f_35937_) {
            // This durability loss goes through damageItem, so the actual amount comes from
            // ArtifactCosts.
            stack.m_41622_(1, caster, broken -> broken.m_21190_(hand));
            if (ArtifactConfig.HEALTH_COST.get()) {
                // The cost is 30% of max health times the factor. For example, 20 max health with
                // factor 1 removes 6. Health never goes below 0, and reaching 0 kills the caster.
                double cost = ArtifactCostMath.factor(
                    caster.f_36078_, ArtifactConfig.FREE_LEVEL.get());

                caster.m_21153_(Math.max(0, caster.m_21223_()
                    - (float) (caster.m_21233_() * 0.30 * cost)));
                if (caster.m_21223_() <= 0) {
                    caster.m_6667_(caster.m_269291_().m_269425_());
                }
            }
        }
        // Experience is granted whether or not the cost branch ran.
        SpellExperience.cast(caster, 60);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount,
        T wielder, Consumer<T> onBroken) {
        return ArtifactCosts.damage(wielder, amount);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
        TooltipFlag flag) {
        ItemLegend.append(tooltip, "heart_of_swords", stack);
    }

}
