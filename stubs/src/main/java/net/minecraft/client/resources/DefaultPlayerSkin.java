// Stand-in for Minecraft's DefaultPlayerSkin (the game is not served here): the built-in skins a UUID picks from.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {}

    private static PlayerSkin skin(int i) {
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + (i < NAMES.length ? "slim/" : "wide/") + NAMES[i % NAMES.length] + ".png"));
    }

    /** Steve, wide arms. */
    public static ResourceLocation getDefaultTexture() { return skin(15).texture(); }

    public static PlayerSkin get(UUID uuid) { return skin(Math.floorMod(uuid.hashCode(), 2 * NAMES.length)); }
}
