// Stand-in for net.minecraft.world.item.Items of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names (plus the block items of the terrain), registered under their "minecraft:" ids. */
public class Items {
    /**
     * Air is a plain Item here; the game registers it as an AirItem tied to the air block.
     */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_151041_ = block(Blocks.f_152587_);
    public static final Item f_41912_ = block(byId("gold_block"));
    public static final Item f_41913_ = block(byId("iron_block"));
    public static final Item f_41959_ = block(byId("diamond_block"));
    public static final Item f_42110_ = block(byId("emerald_block"));
    public static final Item f_42781_ = block(byId("campfire"));
    public static final Item f_42791_ = register("netherite_block", new BlockItem(Blocks.f_50721_, new Item.Properties().m_41486_()));
    public static final Item f_42393_ = register("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties().m_41486_()));
    /**
     * A plain Item with durability, not an AxeItem, so it has no attack damage, attack speed or
     * axe actions.
     */
    public static final Item f_42396_ = register("netherite_axe", new Item(new Item.Properties().m_41503_(2031).m_41486_()));
    public static final Item f_42402_ = plain("feather");
    public static final Item f_42415_ = plain("diamond");
    public static final Item f_42416_ = plain("iron_ingot");
    public static final Item f_42417_ = plain("gold_ingot");
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties().m_41486_()));
    /**
     * The armour pieces are plain Items that carry only the game's durability, with no armour
     * value or equipment slot as the game's ArmorItem has.
     */
    public static final Item f_42468_ = armor("iron_helmet", 165, false);
    public static final Item f_42469_ = armor("iron_chestplate", 240, false);
    public static final Item f_42470_ = armor("iron_leggings", 225, false);
    public static final Item f_42471_ = armor("iron_boots", 195, false);
    public static final Item f_42480_ = armor("netherite_helmet", 407, true);
    public static final Item f_42481_ = armor("netherite_chestplate", 592, true);
    public static final Item f_42482_ = armor("netherite_leggings", 555, true);
    public static final Item f_42483_ = armor("netherite_boots", 481, true);
    public static final Item f_42535_ = plain("white_dye");
    public static final Item f_42545_ = plain("ender_eye");
    public static final Item f_42585_ = plain("blaze_rod");
    public static final Item f_42593_ = plain("blaze_powder");
    public static final Item f_42613_ = plain("fire_charge");
    public static final Item f_42615_ = register("written_book", new WrittenBookItem(new Item.Properties().m_41487_(16)));
    public static final Item f_42616_ = plain("emerald");
    public static final Item f_42737_ = plain("spectral_arrow");
    public static final Item f_42412_ = plain("arrow");
    /**
     * Trident and elytra are plain Items here, not the game's TridentItem and ElytraItem.
     */
    public static final Item f_42713_ = register("trident", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42741_ = register("elytra", new Item(new Item.Properties().m_41503_(432).m_41497_(Rarity.UNCOMMON)));

    static {
        register("enchanted_book", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
        register("snowball", new Item(new Item.Properties().m_41487_(16)));
        for (String id : new String[] {"bread", "coal", "raw_iron", "lapis_lazuli", "book", "experience_bottle", "cooked_beef",
                "cooked_porkchop", "map", "paper", "compass", "flint", "stick", "ink_sac", "glass_bottle", "nether_wart", "white_wool",
                "string"})
            plain(id);
        for (String id : new String[] {"stone", "grass_block", "dirt", "coarse_dirt", "bedrock", "sand", "red_sand", "gravel",
                "sandstone", "cobblestone", "mossy_cobblestone", "obsidian", "oak_planks", "snow_block", "ice", "packed_ice",
                "blue_ice", "stone_bricks", "quartz_block", "chest", "barrel", "furnace"})
            block(byId(id));
    }

    private static Block byId(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", id)); }

    private static Item plain(String id) { return register(id, new Item(new Item.Properties())); }

    private static Item armor(String id, int durability, boolean netherite) {
        Item.Properties properties = new Item.Properties().m_41503_(durability);
        return register(id, new Item(netherite ? properties.m_41486_() : properties));
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.f_256975_.m_7981_(block).m_135815_(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", id), item);
    }
}
