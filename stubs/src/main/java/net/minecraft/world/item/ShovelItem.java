// Stand-in for Minecraft's ShovelItem (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, Item.Properties properties) { super(tier, properties); }
}
