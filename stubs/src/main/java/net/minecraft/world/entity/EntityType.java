// Stand-in for net.minecraft.world.entity.EntityType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F).m_20702_(10));
    public static final EntityType<Creeper> f_20558_ = register("creeper", Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F).m_20702_(8));
    public static final EntityType<Skeleton> f_20524_ = register("skeleton", Builder.<Skeleton>m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F).m_20702_(8));
    public static final EntityType<SnowGolem> f_20528_ = register("snow_golem", Builder.<SnowGolem>m_20704_(SnowGolem::new, MobCategory.MISC).m_20699_(0.7F, 1.9F).m_20702_(8));
    public static final EntityType<Spider> f_20479_ = register("spider", Builder.<Spider>m_20704_(Spider::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F).m_20702_(8));
    public static final EntityType<Zombie> f_20501_ = register("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(6).m_20717_(20));
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20));
    /**
     * The update interval stays at the builder's default of 3 and the type is still saved, unlike
     * Minecraft, which registers lightning bolts with noSave and an update interval of
     * Integer.MAX_VALUE.
     */
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20702_(16));
    /**
     * Players get no noSave or noSummon flags here because the builder has neither, unlike
     * Minecraft; create still yields null, as in the game.
     */
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean fireImmune;
    private final float width, height;
    private final int clientTrackingRange, updateInterval;
    private String descriptionId;

    private EntityType(EntityFactory<T> factory, MobCategory category, boolean fireImmune, float width, float height,
                       int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.fireImmune = fireImmune;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.m_122961_(BuiltInRegistries.f_256780_, id, builder.m_20712_(id));
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }

    /** create: a new entity of this type in the level, or null when the type can't be made from here (players). */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); }

    public MobCategory m_20674_() { return category; }
    public boolean m_20672_() { return fireImmune; }
    public float m_20678_() { return width; }
    public float m_20679_() { return height; }
    public int m_20681_() { return clientTrackingRange; }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation id = m_20613_(this);
            descriptionId = id == null ? "entity.unregistered_sadface" : "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    @Override public String toString() { return m_20675_(); }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean fireImmune;
        private float width = 0.6F, height = 1.8F;
        private int clientTrackingRange = 5, updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((type, level) -> null, category); }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /**
         * The id is ignored here, while Minecraft's build looks up a data-fixer type for it when
         * the type is saved.
         */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, fireImmune, width, height, clientTrackingRange, updateInterval);
        }
    }
}
