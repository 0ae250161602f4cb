// Stand-in for Minecraft's LiquidBlock (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

/** A still fluid source; fluids do not flow here. */
public class LiquidBlock extends Block {
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
