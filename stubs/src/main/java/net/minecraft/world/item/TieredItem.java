// Stand-in for Minecraft's TieredItem (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

/** An item made of a tier's material; it lasts as many uses as the tier gives. */
public class TieredItem extends Item {
    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.durability(tier.getUses()));
    }
}
