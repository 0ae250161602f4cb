// Stand-in for Minecraft's Blocks (the game is not served here): the vanilla blocks Solrera names,
// registered in BuiltInRegistries.BLOCK under their minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = reg("air", new Block(Properties.of().air())), ACACIA_PLANKS = b("acacia_planks"),
        ACACIA_SLAB = slab("acacia_slab"), ANVIL = facing("anvil"), BAMBOO_PLANKS = b("bamboo_planks"),
        BAMBOO_SLAB = slab("bamboo_slab"), BARREL = reg("barrel", new BarrelBlock(p().strength(2.5F))),
        BEDROCK = reg("bedrock", new Block(p().strength(-1F, 3600000F))), BIRCH_PLANKS = b("birch_planks"),
        BIRCH_SLAB = slab("birch_slab"), BLACKSTONE = b("blackstone"), BLACKSTONE_SLAB = slab("blackstone_slab"),
        BOOKSHELF = b("bookshelf"), BRICKS = b("bricks"), BRICK_SLAB = slab("brick_slab"),
        BROWN_MUSHROOM_BLOCK = b("brown_mushroom_block"), CARTOGRAPHY_TABLE = b("cartography_table"),
        CAULDRON = clear("cauldron"), CAVE_AIR = reg("cave_air", new Block(Properties.of().air())),
        CHAIN = reg("chain", new RotatedPillarBlock(p().noOcclusion())), CHERRY_PLANKS = b("cherry_planks"),
        CHERRY_SLAB = slab("cherry_slab"), CHEST = reg("chest", new ChestBlock(p().strength(2.5F))),
        CHISELED_BOOKSHELF = facing("chiseled_bookshelf"), CHISELED_QUARTZ_BLOCK = b("chiseled_quartz_block"),
        COARSE_DIRT = b("coarse_dirt"), COBBLED_DEEPSLATE = b("cobbled_deepslate"),
        COBBLED_DEEPSLATE_SLAB = slab("cobbled_deepslate_slab"), COBBLESTONE = b("cobblestone"),
        COBBLESTONE_SLAB = slab("cobblestone_slab"), COBWEB = plant("cobweb"), COMPARATOR = facing("comparator"),
        COMPOSTER = clear("composter"), CRACKED_DEEPSLATE_BRICKS = b("cracked_deepslate_bricks"),
        CRACKED_STONE_BRICKS = b("cracked_stone_bricks"), CRAFTING_TABLE = b("crafting_table"),
        CRIMSON_PLANKS = b("crimson_planks"), CRIMSON_SLAB = slab("crimson_slab"), CUT_COPPER = b("cut_copper"),
        CUT_COPPER_SLAB = slab("cut_copper_slab"), CUT_SANDSTONE = b("cut_sandstone"),
        CUT_SANDSTONE_SLAB = slab("cut_sandstone_slab"), CYAN_CONCRETE = b("cyan_concrete"), DANDELION = plant("dandelion"),
        DARK_OAK_DOOR = reg("dark_oak_door", new DoorBlock(BlockSetType.DARK_OAK, p())),
        DARK_OAK_PLANKS = b("dark_oak_planks"), DARK_OAK_SLAB = slab("dark_oak_slab"), DARK_PRISMARINE = b("dark_prismarine"),
        DARK_PRISMARINE_SLAB = slab("dark_prismarine_slab"), DEEPSLATE_BRICKS = b("deepslate_bricks"),
        DEEPSLATE_BRICK_SLAB = slab("deepslate_brick_slab"),
        DEEPSLATE_IRON_ORE = reg("deepslate_iron_ore", new Block(p().strength(4.5F, 3F).requiresCorrectToolForDrops())),
        DEEPSLATE_TILES = b("deepslate_tiles"), DEEPSLATE_TILE_SLAB = slab("deepslate_tile_slab"), DIRT = b("dirt"),
        DIRT_PATH = clear("dirt_path"), END_STONE_BRICKS = b("end_stone_bricks"),
        END_STONE_BRICK_SLAB = slab("end_stone_brick_slab"), EXPOSED_CUT_COPPER = b("exposed_cut_copper"),
        EXPOSED_CUT_COPPER_SLAB = slab("exposed_cut_copper_slab"), FIRE = glow("fire", 15, 2),
        FLETCHING_TABLE = b("fletching_table"), FLOWER_POT = clear("flower_pot"), FURNACE = facing("furnace"),
        GLASS = clear("glass"), GRASS_BLOCK = b("grass_block"), GRAVEL = b("gravel"), GRINDSTONE = facing("grindstone"),
        IRON_BLOCK = reg("iron_block", new Block(p().strength(5F, 6F).requiresCorrectToolForDrops())),
        IRON_DOOR = reg("iron_door", new DoorBlock(BlockSetType.IRON, p().strength(5F))),
        IRON_ORE = reg("iron_ore", new Block(p().strength(3F).requiresCorrectToolForDrops())), JIGSAW = b("jigsaw"),
        JUKEBOX = reg("jukebox", new JukeboxBlock(p())), JUNGLE_PLANKS = b("jungle_planks"),
        JUNGLE_SLAB = slab("jungle_slab"), LANTERN = glow("lantern", 15, 1),
        LAVA = reg("lava", new LiquidBlock(Fluids.LAVA, Properties.of().noCollission().noLootTable().lightLevel(s -> 15))),
        LECTERN = facing("lectern"), LEVER = reg("lever", new LeverBlock(p().strength(0.5F))),
        LIGHT = reg("light", new LightBlock(Properties.of().noCollission().noLootTable().strength(-1F, 3600000F))),
        LOOM = facing("loom"), MANGROVE_PLANKS = b("mangrove_planks"), MANGROVE_SLAB = slab("mangrove_slab"),
        MOSSY_COBBLESTONE = b("mossy_cobblestone"), MOSSY_COBBLESTONE_SLAB = slab("mossy_cobblestone_slab"),
        MOSSY_STONE_BRICKS = b("mossy_stone_bricks"), MOSSY_STONE_BRICK_SLAB = slab("mossy_stone_brick_slab"),
        MOSS_BLOCK = b("moss_block"), MUD_BRICKS = b("mud_bricks"), MUD_BRICK_SLAB = slab("mud_brick_slab"),
        NETHER_BRICKS = b("nether_bricks"), NETHER_BRICK_SLAB = slab("nether_brick_slab"),
        OAK_LEAVES = reg("oak_leaves", new LeavesBlock(p().strength(0.2F).noOcclusion())),
        OAK_LOG = reg("oak_log", new RotatedPillarBlock(p())), OAK_PLANKS = b("oak_planks"),
        OAK_STAIRS = reg("oak_stairs", new StairBlock(OAK_PLANKS.defaultBlockState(), p().noOcclusion())),
        OAK_SLAB = slab("oak_slab"), OCHRE_FROGLIGHT = glow("ochre_froglight", 15, 0),
        OXIDIZED_CUT_COPPER = b("oxidized_cut_copper"), OXIDIZED_CUT_COPPER_SLAB = slab("oxidized_cut_copper_slab"),
        PACKED_MUD = b("packed_mud"), PODZOL = b("podzol"), POLISHED_BLACKSTONE = b("polished_blackstone"),
        POLISHED_BLACKSTONE_BRICKS = b("polished_blackstone_bricks"),
        POLISHED_BLACKSTONE_BRICK_SLAB = slab("polished_blackstone_brick_slab"),
        POLISHED_BLACKSTONE_SLAB = slab("polished_blackstone_slab"), POLISHED_DEEPSLATE = b("polished_deepslate"),
        POLISHED_DEEPSLATE_SLAB = slab("polished_deepslate_slab"), POLISHED_TUFF = b("polished_tuff"),
        POLISHED_TUFF_SLAB = slab("polished_tuff_slab"), POPPY = plant("poppy"),
        POTTED_AZURE_BLUET = clear("potted_azure_bluet"), POTTED_BAMBOO = clear("potted_bamboo"),
        POTTED_FERN = clear("potted_fern"), PRISMARINE = b("prismarine"), PRISMARINE_BRICKS = b("prismarine_bricks"),
        PRISMARINE_BRICK_SLAB = slab("prismarine_brick_slab"), PRISMARINE_SLAB = slab("prismarine_slab"),
        PURPUR_BLOCK = b("purpur_block"), PURPUR_SLAB = slab("purpur_slab"), QUARTZ_BLOCK = b("quartz_block"),
        QUARTZ_BRICKS = b("quartz_bricks"), QUARTZ_SLAB = slab("quartz_slab"),
        REDSTONE_BLOCK = reg("redstone_block", new PoweredBlock(p().strength(5F))),
        REDSTONE_TORCH = reg("redstone_torch", new RedstoneTorchBlock(p().noCollission().strength(0F))),
        REDSTONE_WALL_TORCH = reg("redstone_wall_torch", new RedstoneWallTorchBlock(p().noCollission().strength(0F))),
        REDSTONE_WIRE = plant("redstone_wire"), RED_NETHER_BRICKS = b("red_nether_bricks"),
        RED_NETHER_BRICK_SLAB = slab("red_nether_brick_slab"), RED_SANDSTONE = b("red_sandstone"),
        RED_SANDSTONE_SLAB = slab("red_sandstone_slab"), REPEATER = facing("repeater"), ROOTED_DIRT = b("rooted_dirt"),
        SANDSTONE = b("sandstone"), SANDSTONE_SLAB = slab("sandstone_slab"), SCULK = b("sculk"),
        SCULK_CATALYST = b("sculk_catalyst"), SCULK_SHRIEKER = clear("sculk_shrieker"),
        SCULK_VEIN = reg("sculk_vein", new MultifaceBlock(p().noCollission().strength(0.2F)) {}),
        SEA_LANTERN = glow("sea_lantern", 15, 0), SHORT_GRASS = plant("short_grass"),
        SHROOMLIGHT = glow("shroomlight", 15, 0), SMITHING_TABLE = b("smithing_table"), SMOKER = facing("smoker"),
        SMOOTH_BASALT = b("smooth_basalt"), SMOOTH_QUARTZ = b("smooth_quartz"),
        SMOOTH_QUARTZ_SLAB = slab("smooth_quartz_slab"), SMOOTH_SANDSTONE = b("smooth_sandstone"),
        SMOOTH_SANDSTONE_SLAB = slab("smooth_sandstone_slab"), SMOOTH_STONE = b("smooth_stone"),
        SMOOTH_STONE_SLAB = slab("smooth_stone_slab"), SOUL_FIRE = glow("soul_fire", 10, 2),
        SOUL_LANTERN = glow("soul_lantern", 10, 1), SPRUCE_PLANKS = b("spruce_planks"), SPRUCE_SLAB = slab("spruce_slab"),
        STONE = b("stone"), STONECUTTER = facing("stonecutter"), STONE_BRICKS = b("stone_bricks"),
        STONE_BRICK_SLAB = slab("stone_brick_slab"), STONE_SLAB = slab("stone_slab"),
        STRIPPED_BIRCH_WOOD = reg("stripped_birch_wood", new RotatedPillarBlock(p())), STRUCTURE_BLOCK = b("structure_block"),
        STRUCTURE_VOID = plant("structure_void"), TINTED_GLASS = clear("tinted_glass"),
        TNT = reg("tnt", new TntBlock(p().strength(0F))),
        TRAPPED_CHEST = reg("trapped_chest", new ChestBlock(p().strength(2.5F))), TUFF = b("tuff"),
        TUFF_BRICKS = b("tuff_bricks"), TUFF_BRICK_SLAB = slab("tuff_brick_slab"), TUFF_SLAB = slab("tuff_slab"),
        WARPED_PLANKS = b("warped_planks"), WARPED_SLAB = slab("warped_slab"),
        WATER = reg("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().noLootTable())),
        WEATHERED_CUT_COPPER = b("weathered_cut_copper"), WEATHERED_CUT_COPPER_SLAB = slab("weathered_cut_copper_slab"),
        WHITE_CARPET = clear("white_carpet"), YELLOW_CARPET = clear("yellow_carpet");

    /**
     * Every block built from p() gets hardness 1.5 and blast resistance 6, the game's stone
     * values, so dirt, glass, planks and the rest differ from their own strengths in the game.
     */
    private static Properties p() { return Properties.of().strength(1.5F, 6F); }
    private static Block b(String id) { return reg(id, new Block(p())); }
    private static Block slab(String id) { return reg(id, new SlabBlock(p().noOcclusion())); }
    /**
     * Blocks made by clear() have no state properties here, while in the game the composter has a
     * fill level and the sculk shrieker has its own properties.
     */
    private static Block clear(String id) { return reg(id, new Block(p().noOcclusion())); }
    /**
     * Plants, cobweb, redstone wire and structure void are stateless plain blocks here, whereas
     * the game's redstone wire carries a power level and side connections.
     */
    private static Block plant(String id) { return reg(id, new Block(p().noCollission().strength(0F))); }
    /**
     * Only a facing property is given, while in the game the furnace and smoker also have a lit
     * flag and the repeater and comparator have their own redstone properties.
     */
    private static Block facing(String id) { return reg(id, new HorizontalDirectionalBlock(p().noOcclusion()) {}); }

    /** shape 0: full block, 1: small (lantern), 2: fire. */
    private static Block glow(String id, int light, int shape) {
        Properties p = p().lightLevel(s -> light);
        // Fire and the lanterns are stateless plain blocks here, unlike the game, where fire has
        // an age and lanterns have a hanging flag.
        return reg(id, new Block(shape == 2 ? p.noCollission().strength(0F) : shape == 1 ? p.noOcclusion() : p));
    }

    private static Block reg(String id, Block block) { return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block); }
}
