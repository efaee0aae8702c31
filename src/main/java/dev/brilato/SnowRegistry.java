/*
 * Registers the mod's content under the "brilato" namespace using four deferred registers: the
 * statue block, its block entity type, a block item, two entity types and three more items. Each
 * entry is built lazily by a supplier, so suppliers that call STATUE.get() run only after the
 * statue block exists. Like any DeferredRegister, each register must be attached to the mod event
 * bus before its entries exist. On that bus, attributes gives both entity types their attribute
 * sets, and spawnPlacements installs the queen's spawn rule.
 */
package dev.brilato;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the Snow Queen, her guard, the statue block and the related items. */
@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SnowRegistry {
    /**
     * All four registers share the "brilato" namespace, so ids resolve as, for example,
     * brilato:snow_queen.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "brilato");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "brilato");
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "brilato");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "brilato");

    /**
     * "snow_queen_statue" is reused as the id of the block, the block entity type and the item;
     * they live in different registries, so the ids do not clash.
     */
    public static final RegistryObject<Block> STATUE = BLOCKS.register("snow_queen_statue", SnowStatue::new);
    /**
     * The supplier reads STATUE.get(), so it must not run before the statue block is registered.
     */
    public static final RegistryObject<BlockEntityType<SnowStatue.Sculpture>> SCULPTURE = BLOCK_ENTITIES.register(
            "snow_queen_statue",
            () -> BlockEntityType.Builder.m_155273_(SnowStatue.Sculpture::new, STATUE.get()).m_58966_(null)
    );
    /**
     * The item wraps the registered statue block, so placing it goes through SnowStatue's
     * placement logic.
     */
    public static final RegistryObject<Item> STATUE_ITEM = ITEMS.register(
            "snow_queen_statue",
            () -> new BlockItem(STATUE.get(), new Item.Properties())
    );
    /**
     * The string passed to the final builder call matches the registry id.
     */
    public static final RegistryObject<EntityType<SnowQueen>> QUEEN = ENTITIES.register("snow_queen",
            () -> EntityType.Builder.m_20704_(SnowQueen::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(12)
                    .m_20719_()
                    .m_20712_("snow_queen"));
    public static final RegistryObject<EntityType<SnowGuard>> GOLEM = ENTITIES.register("snow_guard",
            () -> EntityType.Builder.m_20704_(SnowGuard::new, MobCategory.CREATURE)
                    .m_20699_(0.7F, 1.9F)
                    .m_20702_(8)
                    .m_20712_("snow_guard"));
    public static final RegistryObject<Item> HEART = ITEMS.register("frozen_heart",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STAFF = ITEMS.register("ice_staff", IceStaff::new);
    /**
     * The egg receives the RegistryObject itself rather than QUEEN.get(), so the entity type is
     * resolved only when the egg needs it. The two ints are its two colours.
     */
    public static final RegistryObject<Item> EGG = ITEMS.register("snow_queen_spawn_egg",
            () -> new ForgeSpawnEggItem(QUEEN, 0xE0F9FF, 0x67CAFA, new Item.Properties()));

    /**
     * The queen starts from Mob's base set with three values set (30, 0 and 64). The guard starts
     * from SnowGolem's set with one value changed to 10.
     */
    @SubscribeEvent public static void attributes(EntityAttributeCreationEvent event) {
        event.put(QUEEN.get(), Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0).m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22277_, 64.0).m_22265_());
        event.put(GOLEM.get(), SnowGolem.m_29934_().m_22268_(Attributes.f_22276_, 10.0).m_22265_());
    }

    /**
     * REPLACE overwrites any placement rule already registered for the queen instead of combining
     * with it, so SnowQueen::canSpawn alone decides.
     */
    @SubscribeEvent public static void spawnPlacements(SpawnPlacementRegisterEvent event) {
        event.register(QUEEN.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SnowQueen::canSpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * Static holder only; the private constructor prevents instances.
     */
    private SnowRegistry() {
    }
}
