// Stand-in for Minecraft's TextureAtlasSprite (the game is not served here): names a sprite on an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
    @Override
    public String toString() { return atlas + "#" + name; }
}
