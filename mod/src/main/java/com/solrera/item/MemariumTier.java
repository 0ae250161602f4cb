package com.solrera.item;

import com.solrera.registry.SolreraItems;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * The tier the five memarium tools are built on. The pickaxe, axe, shovel and sword pass vanilla's
 * netherite attribute arguments, the hoe's -3.0 cancels most (not all) of the damage bonus, and the
 * Remembered Upgrade lifts a tool the way the netherite upgrade does, so the tier has netherite's
 * numbers.
 */
public enum MemariumTier implements Tier {
    INSTANCE;

    @Override
    public int getUses() {
        return 2031;
    }

    @Override
    public float getSpeed() {
        return 9.0F;
    }

    /** createAttributes adds each tool's own bonus on top of this. */
    @Override
    public float getAttackDamageBonus() {
        return 4.0F;
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        return BlockTags.INCORRECT_FOR_NETHERITE_TOOL;
    }

    @Override
    public int getEnchantmentValue() {
        return 15;
    }

    /** Read only when a tool is repaired, long after the items are registered. */
    @Override
    public Ingredient getRepairIngredient() {
        return Ingredient.of(SolreraItems.MEMARIUM_INGOT.get());
    }
}
