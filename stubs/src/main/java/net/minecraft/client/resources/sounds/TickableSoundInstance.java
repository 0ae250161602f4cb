// Stand-in for Minecraft's TickableSoundInstance (the game is not served here): a sound ticked while it plays.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();
    void tick();
}
