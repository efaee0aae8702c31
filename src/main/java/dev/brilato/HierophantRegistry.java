/*
 * Registers four Hierophant entity types, spawn eggs for three of them, and attributes for all
 * four on the mod bus. MAGE is built with the plain constructor; school builds the other three
 * with a constructor that also passes a school index (0, 1 or 2). Entities and items live in two
 * deferred registers under the "brilato" namespace.
 */
package dev.brilato;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HierophantRegistry {
    /**
     * ENTITIES and ITEMS are declared first because static fields initialise in order. The
     * register calls below would meet null if these came later.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "brilato");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "brilato");
    public static final RegistryObject<EntityType<Hierophant>> MAGE = ENTITIES.register("hierophant", () -> EntityType.Builder.<Hierophant>m_20704_(Hierophant::new, MobCategory.CREATURE).m_20699_(.6f, 1.9f).m_20702_(12).m_20717_(2).m_20712_("brilato:hierophant"));

    /**
     * Same builder settings as MAGE, but the factory passes school to the Hierophant constructor.
     * The id string is "brilato:" plus path.
     */
    private static RegistryObject<EntityType<Hierophant>> school(String path, int school) {
        return ENTITIES.register(path, () -> EntityType.Builder.<Hierophant>m_20704_((type, level) -> new Hierophant(type, level, school), MobCategory.CREATURE).m_20699_(.6f, 1.9f).m_20702_(12).m_20717_(2).m_20712_("brilato:" + path));
    }

    public static final RegistryObject<EntityType<Hierophant>> FIRE = school("fire_hierophant", 0);
    public static final RegistryObject<EntityType<Hierophant>> WIND = school("wind_hierophant", 1);
    public static final RegistryObject<EntityType<Hierophant>> THUNDER = school("thunder_hierophant", 2);
    /**
     * Each egg takes its RegistryObject rather than the resolved type. The two hex values are its
     * colours. MAGE has no egg.
     */
    public static final RegistryObject<Item> FIRE_EGG = ITEMS.register("fire_hierophant_spawn_egg", () -> new ForgeSpawnEggItem(FIRE, 0x8C202B, 0xE5C585, new Item.Properties()));
    public static final RegistryObject<Item> WIND_EGG = ITEMS.register("wind_hierophant_spawn_egg", () -> new ForgeSpawnEggItem(WIND, 0xB6BDBF, 0xF0F3ED, new Item.Properties()));
    public static final RegistryObject<Item> THUNDER_EGG = ITEMS.register("thunder_hierophant_spawn_egg", () -> new ForgeSpawnEggItem(THUNDER, 0x172C65, 0xA1CBF4, new Item.Properties()));

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) { for (var e : List.of(MAGE, FIRE, WIND, THUNDER)) event.put(e.get(), Hierophant.attributes().m_22265_()); }
}
