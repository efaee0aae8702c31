// Stand-in for net.minecraftforge.event.entity.living.LivingDropsEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity.living;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted with the item entities a dying entity is about to drop; the poster adds what remains to the level unless canceled. */
@Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final DamageSource source;
    private final Collection<ItemEntity> drops;

    /**
     * lootingLevel and recentlyHit are dropped here; Forge keeps them (getLootingLevel(),
     * isRecentlyHit()).
     */
    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, int lootingLevel, boolean recentlyHit) {
        super(entity);
        this.source = source;
        this.drops = drops;
    }

    public DamageSource getSource() { return source; }

    public Collection<ItemEntity> getDrops() { return drops; }
}
