// Stand-in for Minecraft's HoeItem (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Item.Properties properties) { super(tier, properties); }
}
