// Stand-in for Minecraft's BlockSetType (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType IRON = new BlockSetType("iron", false), DARK_OAK = new BlockSetType("dark_oak", true);
}
