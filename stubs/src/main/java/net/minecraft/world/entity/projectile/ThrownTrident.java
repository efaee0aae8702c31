// Stand-in for net.minecraft.world.entity.projectile.ThrownTrident of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

// A trident hits once for 8 and then drops away from its target, to be picked up from the ground.
public class ThrownTrident extends AbstractArrow {
    private ItemStack thrownStack = new ItemStack(Items.f_42713_);
    private boolean struck;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    @Override
    protected ItemStack m_7941_() { return thrownStack.m_41777_(); }

    @Override
    protected boolean m_5603_(Entity target) { return !struck && super.m_5603_(target); }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        hit.m_82443_().m_6469_(damageOfType("trident"), 8.0F);
        struck = true;
        m_20256_(m_20184_().m_82542_(-0.01, -0.1, -0.01));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("DealtDamage", struck);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        struck = tag.m_128471_("DealtDamage");
    }
}
