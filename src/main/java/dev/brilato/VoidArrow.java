/*
 * Arrow without gravity that cannot be picked up and carries a persistent-data marker. Every tick
 * before it lands, its velocity is rescaled to length 3.2 in the same direction. The server
 * removes it once it sticks in the ground or passes 40 ticks of age.
 */
package dev.brilato;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public final class VoidArrow extends Arrow {
    public VoidArrow(EntityType<? extends Arrow> type,Level level){super(type,level);m_20242_(true);f_36705_=AbstractArrow.Pickup.DISALLOWED;getPersistentData().m_128379_("stmVoidArrow",true);}
    @Override public void m_8119_(){if(!this.f_36703_&&this.m_20184_().m_82556_()>1.0E-3)this.m_20256_(this.m_20184_().m_82541_().m_82490_(3.2));super.m_8119_();if(!this.m_9236_().f_46443_&&(this.f_36703_||this.f_19797_>40))this.m_146870_();}
}
