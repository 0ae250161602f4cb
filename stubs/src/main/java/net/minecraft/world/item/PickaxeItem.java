// Stand-in for Minecraft's PickaxeItem (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, Item.Properties properties) { super(tier, properties); }
}
