// Stand-in for net.minecraft.world.level.block.Blocks of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the mod names, those of the flat world, and the few it places by id ("oak_door", "gold_block" ...),
 *  registered under their "minecraft:" ids. Strengths are the game's (destroy time, blast resistance). */
public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_280170_().m_60910_().m_222994_()));
    public static final Block f_50069_ = register("stone", stone(1.5F, 6.0F));
    public static final Block f_50228_ = register("diorite", stone(1.5F, 6.0F));
    public static final Block f_50281_ = register("polished_diorite", stone(1.5F, 6.0F));
    public static final Block f_50387_ = register("polished_andesite", stone(1.5F, 6.0F));
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F)));
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_222994_()));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_,
            Properties.m_284310_().m_280170_().m_60910_().m_60978_(100.0F).m_222994_()));
    /**
     * Sand, red sand and gravel are plain blocks here and stay where they are put; in the game
     * they are falling blocks that drop when nothing is under them.
     */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_49993_ = register("red_sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_().m_60978_(0.6F)));
    public static final Block f_50000_ = register("spruce_log", new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F)));
    public static final Block f_50051_ = register("spruce_leaves", new LeavesBlock(Properties.m_284310_().m_60978_(0.2F).m_60955_()));
    public static final Block f_50062_ = register("sandstone", stone(0.8F, 0.8F));
    /**
     * The bed is one plain block here, while the game's blue bed is a BedBlock of two halves with
     * a facing.
     */
    public static final Block f_50025_ = register("blue_bed", new Block(Properties.m_284310_().m_60978_(0.2F).m_60955_()));
    public static final Block f_50034_ = register("grass", plant(true));
    public static final Block f_50079_ = register("mossy_cobblestone", stone(2.0F, 6.0F));
    public static final Block f_50080_ = register("obsidian", stone(50.0F, 1200.0F));
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F).m_60955_()));
    public static final Block f_50094_ = register("furnace", new FurnaceBlock(Properties.m_284310_().m_60999_().m_60913_(3.5F, 3.5F)));
    public static final Block f_50111_ = register("dandelion", plant(false));
    public static final Block f_50112_ = register("poppy", plant(false));
    public static final Block f_50113_ = register("blue_orchid", plant(false));
    public static final Block f_50114_ = register("allium", plant(false));
    public static final Block f_50115_ = register("azure_bluet", plant(false));
    public static final Block f_50118_ = register("white_tulip", plant(false));
    public static final Block f_50120_ = register("oxeye_daisy", plant(false));
    public static final Block f_50121_ = register("cornflower", plant(false));
    public static final Block f_50125_ = register("snow", new SnowLayerBlock(Properties.m_284310_().m_280170_().m_60978_(0.1F).m_60999_()));
    public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_().m_60978_(0.5F).m_60955_()));
    public static final Block f_50127_ = register("snow_block", stone(0.2F, 0.2F));
    public static final Block f_50184_ = register("chain", new ChainBlock(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F).m_60955_()));
    public static final Block f_50222_ = register("stone_bricks", stone(1.5F, 6.0F));
    public static final Block f_50223_ = register("mossy_stone_bricks", stone(1.5F, 6.0F));
    public static final Block f_50273_ = register("beacon", new Block(Properties.m_284310_().m_60978_(3.0F).m_60953_(s -> 15).m_60955_()));
    public static final Block f_50333_ = register("quartz_block", stone(0.8F, 0.8F));
    public static final Block f_50282_ = register("chiseled_quartz_block", stone(0.8F, 0.8F));
    public static final Block f_50283_ = register("quartz_pillar", new RotatedPillarBlock(Properties.m_284310_().m_60999_().m_60978_(0.8F)));
    public static final Block f_50284_ = register("quartz_stairs", new StairBlock(f_50333_.m_49966_(), Properties.m_60926_(f_50333_)));
    public static final Block f_50306_ = register("vine", new Block(Properties.m_284310_().m_280170_().m_60910_().m_60978_(0.2F)));
    public static final Block f_50354_ = register("packed_ice", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /**
     * Tall grass and large fern fill one block here, while the game's are double plants two blocks
     * tall.
     */
    public static final Block f_50365_ = register("tall_grass", plant(true));
    public static final Block f_50367_ = register("large_fern", plant(true));
    /**
     * These slabs are full stone cubes here, not the half-height SlabBlock shapes of the game.
     */
    public static final Block f_50411_ = register("stone_brick_slab", stone(2.0F, 6.0F));
    public static final Block f_50413_ = register("quartz_slab", stone(2.0F, 6.0F));
    public static final Block f_50449_ = register("frosted_ice", new FrostedIceBlock(Properties.m_284310_().m_60978_(0.5F).m_60955_()));
    public static final Block f_50472_ = register("smooth_quartz", stone(2.0F, 6.0F));
    public static final Block f_50568_ = register("blue_ice", new Block(Properties.m_284310_().m_60978_(2.8F)));
    public static final Block f_50618_ = register("barrel", new BarrelBlock(Properties.m_284310_().m_60978_(2.5F)));
    public static final Block f_50619_ = register("smoker", stone(3.5F, 3.5F));
    public static final Block f_50620_ = register("blast_furnace", stone(3.5F, 3.5F));
    public static final Block f_50624_ = register("lectern", new Block(Properties.m_284310_().m_60978_(2.5F).m_60955_()));
    public static final Block f_50714_ = register("quartz_bricks", stone(0.8F, 0.8F));
    public static final Block f_50721_ = register("netherite_block", stone(50.0F, 1200.0F));
    public static final Block f_152497_ = register("calcite", stone(0.75F, 0.75F));
    public static final Block f_152550_ = register("deepslate", new RotatedPillarBlock(Properties.m_284310_().m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_152551_ = register("cobbled_deepslate", stone(3.5F, 6.0F));
    public static final Block f_152552_ = register("cobbled_deepslate_stairs", new StairBlock(f_152551_.m_49966_(), Properties.m_60926_(f_152551_)));
    public static final Block f_152587_ = register("lightning_rod", new LightningRodBlock(Properties.m_284310_().m_60999_().m_60913_(3.0F, 6.0F).m_60955_()));

    static {
        Block planks = register("oak_planks", new Block(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
        register("oak_stairs", new StairBlock(planks.m_49966_(), Properties.m_60926_(planks)));
        register("oak_door", new DoorBlock(Properties.m_284310_().m_60978_(3.0F).m_60955_()));
        register("cobblestone", stone(2.0F, 6.0F));
        register("white_stained_glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
        register("gold_block", stone(3.0F, 6.0F));
        register("iron_block", stone(5.0F, 6.0F));
        register("diamond_block", stone(5.0F, 6.0F));
        register("emerald_block", stone(5.0F, 6.0F));
        register("campfire", new Block(Properties.m_284310_().m_60978_(2.0F).m_60953_(s -> 15).m_60955_()));
        register("fire", new FireBlock(Properties.m_284310_().m_280170_().m_60910_().m_60966_().m_60953_(s -> 15)));
        register("stone_brick_stairs", new StairBlock(f_50222_.m_49966_(), Properties.m_60926_(f_50222_)));
        register("spruce_planks", new Block(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
        register("spruce_door", new DoorBlock(Properties.m_284310_().m_60978_(3.0F).m_60955_()));
        register("glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
        register("light_blue_carpet", new Block(Properties.m_284310_().m_60978_(0.1F)));
        register("lantern", new Block(Properties.m_284310_().m_60978_(3.5F).m_60953_(s -> 15).m_60955_()));
        // Each of these gets a plain Block with strength 2.5, while the game gives them their own
        // classes and several of them other strengths: 5.0 and 1200 for the anvil and the
        // enchanting table, 0.4 for the ladder and 0.5 for the brewing stand.
        for (String id : new String[] {"enchanting_table", "stonecutter", "smithing_table", "anvil", "cartography_table",
                "fletching_table", "brewing_stand", "loom", "ladder"})
            register(id, new Block(Properties.m_284310_().m_60978_(2.5F).m_60955_()));
    }

    private static Block stone(float destroy, float resistance) {
        return new Block(Properties.m_284310_().m_60999_().m_60913_(destroy, resistance));
    }

    /**
     * Plants here have no survival check, so unlike the game's flowers and grass they stay when
     * the block under them goes.
     */
    private static Block plant(boolean replaceable) {
        Properties properties = Properties.m_284310_().m_60910_().m_60966_();
        return new Block(replaceable ? properties.m_280170_() : properties);
    }

    private static <T extends Block> T register(String id, T block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), block);
    }
}
