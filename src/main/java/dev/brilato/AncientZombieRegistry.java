/*
 * Registers three entity types under the brilato namespace, gives two of them attribute sets and
 * installs the zombie's spawn predicate. The type suppliers run only when the deferred register is
 * processed, and the mod-bus handlers attributes and placement call get() on the registry objects,
 * so they depend on that registration having happened. canSpawn is handed to the placement event
 * as the zombie's predicate. It combines config flags, a progress value read from a player and
 * maze influence into one random roll.
 */
package dev.brilato;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the ancient orb, zombie and lich entities and the zombie's spawn rules. */
@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AncientZombieRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "brilato");

    /**
     * Misc-category entity that gets no attribute set below; like the lich, but unlike the zombie,
     * its builder also passes a value to m_20717_.
     */
    public static final RegistryObject<EntityType<AncientOrb>> ANCIENT_ORB = ENTITIES.register(
            "ancient_orb",
            () -> EntityType.Builder.<AncientOrb>m_20704_(AncientOrb::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F).m_20702_(8).m_20717_(1)
                    .m_20712_("brilato:ancient_orb"));

    public static final RegistryObject<EntityType<AncientZombie>> ANCIENT_ZOMBIE = ENTITIES.register(
            "ancient_zombie",
            () -> EntityType.Builder.m_20704_(AncientZombie::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(8)
                    .m_20712_("brilato:ancient_zombie"));

    public static final RegistryObject<EntityType<AncientLich>> LICH = ENTITIES.register(
            "ancient_lich",
            () -> EntityType.Builder.m_20704_(AncientLich::new, MobCategory.MONSTER)
                    .m_20699_(0.7F, 2.15F).m_20702_(14).m_20717_(2)
                    .m_20712_("brilato:ancient_lich"));

    /**
     * Placement predicate for the zombie: returns true to allow a spawn at pos, using random for
     * the final roll.
     */
    public static boolean canSpawn(EntityType<AncientZombie> type, ServerLevelAccessor level,
            MobSpawnType reason, BlockPos pos, RandomSource random) {
        ServerLevel server = level.m_6018_();
        // Any reason other than natural or chunk-generation spawning skips the config, player and
        // maze gates and uses only the monster check.
        if (reason != MobSpawnType.NATURAL && reason != MobSpawnType.CHUNK_GENERATION) {
            return Monster.m_219013_(type, level, reason, pos, random);
        }
        // The biome flag is true only when the biome at pos matches Biomes.f_48215_. It is one of
        // four inputs to eligible, together with the NATURAL config value, the dimension test and
        // m_46462_.
        boolean biome = level.m_204166_(pos).m_203565_(Biomes.f_48215_);
        boolean eligible = AncientSpawnMath.eligible(AncientConfig.NATURAL.get(),
                server.m_46472_().equals(Level.f_46428_), server.m_46462_(), biome);
        // Both eligibility and the monster check must pass before the player lookup, so rejected
        // positions never reach it.
        if (!eligible || !Monster.m_219013_(type, level, reason, pos, random)) return false;
        // m_45924_ is queried from the block centre (x + 0.5, z + 0.5) with 128.0 and false; a
        // null result rejects the spawn, so natural spawns need a player returned here.
        Player player = server.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 128.0, false);
        if (player == null) return false;
        // The base chance comes from that player's f_36078_ together with the FULL_LEVEL,
        // MIN_CHANCE and MAX_CHANCE config values.
        double base = AncientSpawnMath.chance(player.f_36078_, AncientConfig.FULL_LEVEL.get(),
                AncientConfig.MIN_CHANCE.get(), AncientConfig.MAX_CHANCE.get());
        boolean purified = AncientMaze.purified(server);
        // Once purified, the maze interior spawns none of these zombies, and elsewhere the maze
        // influence falls to zero, leaving only the base chance.
        if (purified && AncientMaze.inside(server, pos)) return false;
        double maze = purified ? 0.0 : AncientMaze.zombieSpawnInfluence(pos);
        // Maze influence closes up to 80% of the gap between base and 1: base 0.1 with maze 0.5
        // gives 0.1 + 0.9 × 0.5 × 0.8 = 0.46, while maze 0 leaves 0.1.
        return random.m_188500_() < base + (1.0 - base) * maze * 0.8;
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        // Only the zombie and the lich receive attribute sets; the orb is not given one here.
        event.put(ANCIENT_ZOMBIE.get(), AncientZombie.attributes().m_22265_());
        event.put(LICH.get(), AncientLich.attributes().m_22265_());
    }

    @SubscribeEvent
    public static void placement(SpawnPlacementRegisterEvent event) {
        // REPLACE discards any placement rule already registered for the zombie type, so canSpawn
        // takes its place for on-ground spawns checked against the MOTION_BLOCKING_NO_LEAVES
        // heightmap.
        event.register(ANCIENT_ZOMBIE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                AncientZombieRegistry::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    private AncientZombieRegistry() {
    }
}
