// Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;

/** The attribute defaults of each living entity type: the vanilla ones, then those the host collects from EntityAttributeCreationEvent. */
public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
        SUPPLIERS.put(EntityType.f_20558_, Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25D).m_22265_());
        SUPPLIERS.put(EntityType.f_20524_, Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25D).m_22265_());
        SUPPLIERS.put(EntityType.f_20528_, SnowGolem.m_29934_().m_22265_());
        SUPPLIERS.put(EntityType.f_20479_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 16.0D).m_22268_(Attributes.f_22279_, 0.3D).m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.f_20532_, LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_).m_22265_());
    }

    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        return supplier != null ? supplier : Mob.m_21552_().m_22265_();
    }

    /** Stand-in hook: the host puts here what EntityAttributeCreationEvent collected (Forge keeps these beside the vanilla map). */
    public static void standinPut(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    private DefaultAttributes() {}
}
