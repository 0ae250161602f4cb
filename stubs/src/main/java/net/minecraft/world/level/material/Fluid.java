// Stand-in for Minecraft's Fluid (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.material;

public abstract class Fluid {
    final String name;
    private final FluidState defaultState = new FluidState(this);

    Fluid(String name) { this.name = name; }

    public final FluidState defaultFluidState() { return defaultState; }
    @Override public String toString() { return "minecraft:" + name; }
}
