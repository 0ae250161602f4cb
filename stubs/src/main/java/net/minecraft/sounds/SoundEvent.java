// Stand-in for Minecraft's SoundEvent (the game is not served here): only what Solrera calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound id; audio is not played here, callers print what was asked. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    /** Heard within 16 blocks times the volume. */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }

    public ResourceLocation getLocation() { return location; }

    @Override
    public String toString() { return location.toString(); }
}
