// Stand-in for Minecraft's SoundInstance (the game is not served here): what the SoundManager reads of a sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
    float getVolume();
    float getPitch();
    boolean isLooping();
    boolean isRelative();
    double getX();
    double getY();
    double getZ();
}
