// Stand-in for Minecraft's AxeItem (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Item.Properties properties) { super(tier, properties); }
}
