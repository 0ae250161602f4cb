// Stand-in for Minecraft's FluidState (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    /** The fluid tags #minecraft:water and #minecraft:lava hold the fluid of that name. */
    public boolean is(TagKey<Fluid> tag) { return !isEmpty() && tag.location().getPath().equals(fluid.name); }
}
