// Stand-in for Minecraft's HitResult (the game is not served here): only what Solrera calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }
}
