// Stand-in for Minecraft's FlowingFluid (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.material;

/** Water and lava; they stay as placed here (no flowing). */
public class FlowingFluid extends Fluid {
    FlowingFluid(String name) { super(name); }
}
