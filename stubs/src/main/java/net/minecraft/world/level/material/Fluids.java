// Stand-in for Minecraft's Fluids (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty") {};
    public static final FlowingFluid WATER = new FlowingFluid("water"), LAVA = new FlowingFluid("lava");
}
