/*
 * Fills a chunk's room with an optional jukebox and a chest or barrel stash, both at positions
 * supplied by SolreraDecor. placeLoot draws every choice from one random source seeded by the seed
 * and the chunk, so the sequence of draws across placeLoot, fillEscapeLoot and addPotion fixes the
 * result. The level's difficulty picks a Generosity row whose multipliers scale the chance of a
 * stash, each item's odds and the stack sizes. Hard difficulty can also leave a placed container
 * empty.
 */
package com.solrera.world;

import com.solrera.registry.SolreraPotions;
import com.solrera.worldgen.SolreraDecor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;

/**
 * Room stashes: a chest or barrel filled according to difficulty, and a rare
 * jukebox in some rooms.
 */
public final class SolreraLoot {
    /** Flags: no neighbor updates, but sync to clients. */
    private static final int FLAGS = 18;

    /** Per-room chance to hold loot at Normal; scaled by the difficulty's generosity. */
    private static final float LOOT_CHANCE = 0.72f;

    private SolreraLoot() {}

    public static void placeLoot(ServerLevel level, ChunkPos cp, long seed) {
        // Chunks that are not loaded are skipped without any rng draws or block changes.
        if (!level.getChunkSource().hasChunk(cp.x, cp.z)) return;
        RandomSource rng = RandomSource.create(seed ^ cp.toLong() ^ 0x100AL);

        BlockPos jukebox = SolreraDecor.jukeboxSpot(seed, cp.x, cp.z);
        // The 10% roll is only drawn when a jukebox spot exists, which shifts every later draw for
        // this chunk; a spot already holding a jukebox is left alone.
        if (jukebox != null && rng.nextFloat() < 0.10f && !level.getBlockState(jukebox).is(Blocks.JUKEBOX)) {
            placeJukebox(level, jukebox, rng);
        }

        Generosity g = Generosity.of(level.getDifficulty());
        BlockPos spot = SolreraDecor.lootSpot(seed, cp.x, cp.z);
        // Stash chance is min(1, 0.72*chanceMul): 0.936 at Easy or Peaceful, 0.72 at Normal, 0.396
        // at Hard.
        if (spot == null || rng.nextFloat() >= Math.min(1f, LOOT_CHANCE * g.chanceMul)) return;

        boolean chest = rng.nextBoolean();
        level.setBlock(spot, (chest ? Blocks.CHEST : Blocks.BARREL).defaultBlockState(), FLAGS);
        // Items are only added when the placed block's entity is a Container; the chest or barrel
        // is placed either way.
        if (level.getBlockEntity(spot) instanceof Container container) {
            fillEscapeLoot(container, rng, g);
        }
    }

    /**
     * Difficulty sets the stash generosity: Easy/Peaceful = lavish pickings,
     * Normal = steady, Hard = slim pickings with a chance of an empty container.
     */
    private enum Generosity {
        LAVISH(1.3f, 1.6f, 1.6f, 1.5f, 0f),
        STEADY(1.0f, 1.0f, 1.0f, 1.0f, 0f),
        /**
         * Columns are chanceMul, foodMul, gearMul, countMul and emptyChance; foodMul also scales
         * the potion roll.
         */
        BARREN(0.55f, 0.35f, 0.30f, 0.60f, 0.55f); // slim

        final float chanceMul, foodMul, gearMul, countMul, emptyChance;

        Generosity(float chanceMul, float foodMul, float gearMul, float countMul, float emptyChance) {
            this.chanceMul = chanceMul;
            this.foodMul = foodMul;
            this.gearMul = gearMul;
            this.countMul = countMul;
            this.emptyChance = emptyChance;
        }

        static Generosity of(Difficulty d) {
            return switch (d) {
                case EASY, PEACEFUL -> LAVISH;
                case NORMAL -> STEADY;
                case HARD -> BARREN;
            };
        }
    }

    /** Food first, then gear, then a chance at a potion. */
    private static void fillEscapeLoot(Container c, RandomSource rng, Generosity g) {
        // At Hard this empties 55% of the containers placed, before any item roll.
        if (g.emptyChance > 0f && rng.nextFloat() < g.emptyChance) return; // barren container
        // Food first.
        if (rng.nextFloat() < 1.0f * g.foodMul) {
            c.setItem(0, new ItemStack(Items.MUSHROOM_STEW, count(1 + rng.nextInt(2), g)));
        }
        if (rng.nextFloat() < 0.50f * g.foodMul) c.setItem(1, new ItemStack(Items.SUSPICIOUS_STEW));
        if (rng.nextFloat() < 0.60f * g.foodMul) {
            Item[] proteins = {Items.BREAD, Items.COOKED_BEEF, Items.BAKED_POTATO, Items.COOKED_CHICKEN};
            // Slots are fixed per item kind (stews 0 and 1, gear 2 to 4 and 6 to 7, protein 5,
            // potion 8), so no roll overwrites another.
            c.setItem(5, new ItemStack(proteins[rng.nextInt(proteins.length)], count(1 + rng.nextInt(3), g)));
        }
        // Gear.
        if (rng.nextFloat() < 0.40f * g.gearMul) c.setItem(2, new ItemStack(Items.RAW_IRON, count(2 + rng.nextInt(5), g)));
        if (rng.nextFloat() < 0.25f * g.gearMul) c.setItem(3, new ItemStack(Items.COAL, count(1 + rng.nextInt(4), g)));
        if (rng.nextFloat() < 0.12f * g.gearMul) c.setItem(4, new ItemStack(Items.IRON_INGOT, count(1 + rng.nextInt(3), g)));
        if (rng.nextFloat() < 0.03f * g.gearMul) c.setItem(6, new ItemStack(Items.IRON_DOOR));
        if (rng.nextFloat() < 0.04f * g.gearMul) c.setItem(7, new ItemStack(Items.LEVER));
        // Potions are the luxury.
        if (rng.nextFloat() < 0.28f * g.foodMul) addPotion(c, 8, rng);
    }

    private static int count(int base, Generosity g) {
        // Rounds the scaled count with a floor of 1: at Hard a base of 2 gives round(1.2)=1, and
        // at Easy a base of 3 gives round(4.5)=5.
        return Math.max(1, Math.round(base * g.countMul));
    }

    private static void addPotion(Container c, int slot, RandomSource rng) {
        boolean good = rng.nextBoolean();
        // The sanity and insanity potions are equally likely, and the item form is a third each of
        // drinkable, splash or lingering.
        Holder<Potion> type = good ? SolreraPotions.SANITY : SolreraPotions.INSANITY;
        Item item = switch (rng.nextInt(3)) {
            case 1 -> Items.SPLASH_POTION;
            case 2 -> Items.LINGERING_POTION;
            default -> Items.POTION;
        };
        ItemStack stack = PotionContents.createItemStack(item, type);
        // Only the sanity potion is given the enchantment glint.
        if (good) stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        c.setItem(slot, stack);
    }

    private static void placeJukebox(ServerLevel level, BlockPos pos, RandomSource rng) {
        level.setBlock(pos, Blocks.JUKEBOX.defaultBlockState().setValue(JukeboxBlock.HAS_RECORD, true), FLAGS);
    }
}
