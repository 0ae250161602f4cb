// Stand-in for Minecraft's ModelLayerLocation (the game is not served here): only what Solrera calls.
package net.minecraft.client.model.geom;

public record ModelLayerLocation(net.minecraft.resources.ResourceLocation model, String layer) { }
