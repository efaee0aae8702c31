/*
 * Declares this mod's deferred registers for sounds, blocks, items, mob effects and particles,
 * with each entry held as a static RegistryObject, and wires them up from the mod constructor.
 * Construction registers a COMMON config and attaches these registers, plus those owned by other
 * classes, to the mod event bus. It then sets up the zombie renderer on the client only, listens
 * for creative tab building, and finally calls SpellNetwork.register(). Entry suppliers run later,
 * when Forge fires each registry event, so RegistryObject.get() only works after that point.
 * creativeTab runs after that point, once for each tab being built.
 */
package dev.brilato;

import dev.brilato.client.AncientZombieRenderer;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Mod entry point: registers items, blocks, effects, particles and sounds. */
@Mod(BrilaTo.MOD_ID)
public final class BrilaTo {
    public static final String MOD_ID = "brilato";

    /**
     * Sound suppliers build their event from a ResourceLocation whose path repeats the registry
     * name, so "finale" yields brilato:finale; both strings must be changed together when
     * renaming.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
        ForgeRegistries.SOUND_EVENTS, MOD_ID);
    public static final RegistryObject<SoundEvent> SWORD_LORD_REQUIEM = SOUNDS.register(
        "sword_lord_requiem",
        () -> SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "sword_lord_requiem")));
    public static final RegistryObject<SoundEvent> FINALE = SOUNDS.register(
        "finale",
        () -> SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "finale")));

    private static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    private static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    /**
     * The block and its BlockItem share the path "time_altar" but live in separate registries, so
     * the shared name does not collide.
     */
    public static final RegistryObject<Block> TIME_ALTAR =
        BLOCKS.register("time_altar", TimeAltarBlock::new);
    /**
     * The supplier calls TIME_ALTAR.get(), which only works once blocks are registered; Forge
     * handles blocks before items, and the lambda defers the lookup until then instead of running
     * it at class load.
     */
    public static final RegistryObject<Item> TIME_ALTAR_ITEM =
        ITEMS.register("time_altar", () -> new BlockItem(TIME_ALTAR.get(), new Item.Properties()));
    public static final RegistryObject<Block> SWORD_STEEL =
        BLOCKS.register("sword_steel", SwordPlain.SteelBlock::new);
    public static final RegistryObject<Item> SWORD_STEEL_ITEM =
        ITEMS.register("sword_steel", () -> new BlockItem(SWORD_STEEL.get(), new Item.Properties()));
    public static final RegistryObject<Item> ANCIENT_SCROLL =
        ITEMS.register("ancient_scroll", AncientScrollItem::new);
    /**
     * ForgeSpawnEggItem takes the entity type holder, two colour ints and the properties; the
     * entity reference comes from AncientZombieRegistry, whose register is attached in the
     * constructor.
     */
    public static final RegistryObject<Item> ANCIENT_LICH_EGG = ITEMS.register(
        "ancient_lich_spawn_egg", () -> new ForgeSpawnEggItem(AncientZombieRegistry.LICH,
        0x26232E, 0xA68BBC, new Item.Properties()));
    public static final RegistryObject<Item> ANCIENT_ZOMBIE_EGG = ITEMS.register(
        "ancient_zombie_spawn_egg", () -> new ForgeSpawnEggItem(
        AncientZombieRegistry.ANCIENT_ZOMBIE, 0x26372C, 0xA6F5DF, new Item.Properties()));
    public static final RegistryObject<Item> TIME_SCROLL =
        ITEMS.register("time_scroll", TimeScrollItem::new);
    private static final DeferredRegister<MobEffect> EFFECTS =
        DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MOD_ID);
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
        DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MOD_ID);

    public static final RegistryObject<Item> TALISMAN =
        ITEMS.register("flame_talisman", TalismanItem::new);
    public static final RegistryObject<Item> BLADE =
        ITEMS.register("flame_blade", FlameBladeItem::new);
    /**
     * One LightningItem class backs two registry names; the boolean argument, false here and true
     * for the talisman, is the only difference between them.
     */
    public static final RegistryObject<Item> LIGHTNING_SHARD =
        ITEMS.register("lightning_shard", () -> new LightningItem(false));
    public static final RegistryObject<Item> LIGHTNING_TALISMAN =
        ITEMS.register("lightning_talisman", () -> new LightningItem(true));
    public static final RegistryObject<Item> THUNDER_BLADE =
        ITEMS.register("thunderclap_blade", ThunderBladeItem::new);
    public static final RegistryObject<Item> SWORD_INTENT =
        ITEMS.register("sword_intent", SwordIntentItem::new);
    public static final RegistryObject<Item> AIR_TALISMAN =
        ITEMS.register("air_talisman", AirTalismanItem::new);
    /**
     * ArcaneTalismanItem likewise serves two names, split only by its boolean argument.
     */
    public static final RegistryObject<Item> PRIORI_INCANTATEM =
        ITEMS.register("priori_incantatem", () -> new ArcaneTalismanItem(false));
    public static final RegistryObject<Item> GUARDIAN_CHARM =
        ITEMS.register("guardian_charm", () -> new ArcaneTalismanItem(true));
    public static final RegistryObject<Item> SAINT_TALISMAN =
        ITEMS.register("saint_talisman", SaintSummoning.SummonItem::new);
    public static final RegistryObject<Item> HEART_OF_SWORDS =
        ITEMS.register("heart_of_swords", HeartOfSwordsItem::new);
    public static final RegistryObject<Item> SWORD_LORD_EGG = ITEMS.register(
        "lord_of_swords_spawn_egg",
        () -> new ForgeSpawnEggItem(SwordLordRegistry.LORD, 0x152B50, 0xA8E9FF,
            new Item.Properties()));
    public static final RegistryObject<MobEffect> SWORD_QI =
        EFFECTS.register("sword_qi", SwordQiEffect::new);
    public static final RegistryObject<SimpleParticleType> TIME_RUNE =
        PARTICLES.register("time_rune", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> GOLD_FLAME =
        PARTICLES.register("gold_flame", () -> new SimpleParticleType(true));

    public BrilaTo() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ArtifactConfig.SPEC,
            "super-tier-magic-common.toml");
        // Each DeferredRegister below must be attached to this mod bus during construction; a
        // register left out would never have its entries registered, and get() on them would fail.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        HierophantRegistry.ENTITIES.register(bus);
        HierophantRegistry.ITEMS.register(bus);
        ITEMS.register(bus);
        VoidArts.ITEMS.register(bus);
        VoidArts.ENTITIES.register(bus);
        DefenseArray.BLOCKS.register(bus);
        DefenseArray.ITEMS.register(bus);
        DefenseArray.ENTITIES.register(bus);
        DefenseArray.MENUS.register(bus);
        SOUNDS.register(bus);
        BLOCKS.register(bus);
        EFFECTS.register(bus);
        PARTICLES.register(bus);
        SwordLordRegistry.ENTITIES.register(bus);
        AncientZombieRegistry.ENTITIES.register(bus);
        SnowRegistry.ENTITIES.register(bus);
        SnowRegistry.ITEMS.register(bus);
        SnowRegistry.BLOCKS.register(bus);
        SnowRegistry.BLOCK_ENTITIES.register(bus);
        QueenCottageStructure.TYPES.register(bus);
        QueenCottageStructure.PIECES.register(bus);
        QueenCottageStructure.PLACEMENTS.register(bus);
        // The nested supplier keeps AncientZombieRenderer from being loaded at all unless this is
        // the physical client, so a dedicated server never touches that client class.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> AncientZombieRenderer.register(bus));
        // creativeTab is invoked once for every tab Forge builds, not only for this mod's tabs.
        bus.addListener(this::creativeTab);
        SpellNetwork.register();
    }

    /**
     * Each event carries one tab key, and several keys are tested by more than one block; a tab's
     * entries are added in code order, so f_256731_ receives SnowRegistry.EGG before the three
     * hierophant eggs and the three spawn eggs registered here.
     */
    private void creativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(SnowRegistry.EGG);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(SnowRegistry.HEART);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.accept(SnowRegistry.STAFF);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246342_(ElementNotebooks.east());
            event.m_246342_(ElementNotebooks.west());
            event.m_246342_(ElementNotebooks.north());
            event.m_246342_(ElementNotebooks.south());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            // These registers belong to other classes, so their items are resolved with get()
            // here, after registration has finished.
            event.m_246326_(HierophantRegistry.FIRE_EGG.get());
            event.m_246326_(HierophantRegistry.WIND_EGG.get());
            event.m_246326_(HierophantRegistry.THUNDER_EGG.get());
            event.accept(SWORD_LORD_EGG);
            event.accept(ANCIENT_ZOMBIE_EGG);
            event.accept(ANCIENT_LICH_EGG);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(ANCIENT_SCROLL);
            event.accept(SWORD_STEEL_ITEM);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            // TIME_ALTAR_ITEM is added here and again in the f_256797_ block, so it appears in
            // both tabs.
            event.accept(TIME_ALTAR_ITEM);
            event.accept(SnowRegistry.STATUE_ITEM);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            // The two entries built by TimeScrollItem.scroll, for arguments 10 and 60, come first
            // in this tab.
            event.m_246342_(TimeScrollItem.scroll(10));
            event.m_246342_(TimeScrollItem.scroll(60));
            event.accept(TIME_ALTAR_ITEM);
            event.accept(SAINT_TALISMAN);
            event.m_246326_(VoidArts.TALISMAN.get());
            event.m_246326_(DefenseArray.ITEM.get());
            event.accept(TALISMAN);
            event.accept(BLADE);
            event.accept(LIGHTNING_SHARD);
            event.accept(LIGHTNING_TALISMAN);
            event.accept(THUNDER_BLADE);
            event.accept(SWORD_INTENT);
            event.accept(AIR_TALISMAN);
            event.accept(PRIORI_INCANTATEM);
            event.accept(GUARDIAN_CHARM);
            event.accept(HEART_OF_SWORDS);
        }
    }
}
