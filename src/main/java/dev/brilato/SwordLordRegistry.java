/*
 * Registers the Sword Lord entity type through Forge's deferred registry. Two mod-bus event
 * handlers supply its attribute set and its natural spawn rule. LORD is resolved inside the
 * handlers, after registration has run.
 */
package dev.brilato;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SwordLordRegistry {
    /**
     * Types added here exist only once this register has run, so LORD.get() must not be called
     * before then.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "brilato");

    /**
     * The builder sits in a supplier, so it runs during registration and not when the class loads.
     */
    public static final RegistryObject<EntityType<SwordLord>> LORD = ENTITIES.register("lord_of_swords",
        () -> EntityType.Builder.m_20704_(SwordLord::new, MobCategory.CREATURE)
            .m_20719_()
            .m_20699_(0.6F, 1.8F)
            .m_20702_(12)
            .m_20717_(2)
            .m_20712_("brilato:lord_of_swords"));

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        // Without an attribute set for this type, the SwordLord instances it builds would have no
        // attributes to read.
        event.put(LORD.get(), SwordLord.attributes().m_22265_());
    }

    @SubscribeEvent
    public static void placement(SpawnPlacementRegisterEvent event) {
        // Spawning is allowed only when the config flag is on, the Mob check passes and
        // level.m_45524_(pos, 0) exceeds 8. REPLACE discards any predicate registered earlier for
        // this type instead of combining with it.
        event.register(LORD.get(), SpawnPlacements.Type.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            (type, level, reason, pos, random) -> SwordLordConfig.NATURAL_SPAWNS.get()
                && Mob.m_217057_(type, level, reason, pos, random)
                && level.m_45524_(pos, 0) > 8,
            SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    private SwordLordRegistry() {}
}
