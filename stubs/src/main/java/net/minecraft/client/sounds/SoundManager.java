// Stand-in for Minecraft's SoundManager (the game is not served here): prints each sound as it starts, and a looping
// one as it stops; ticks the tickable ones while they play.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<TickableSoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance s) {
        System.out.printf("[sound] %s vol=%.2f pitch=%.2f %s%s%n", s.getLocation(), s.getVolume(), s.getPitch(),
                s.isRelative() ? "at listener" : String.format("at %.1f %.1f %.1f", s.getX(), s.getY(), s.getZ()), s.isLooping() ? " looping" : "");
        if (s instanceof TickableSoundInstance t && !t.isStopped()) playing.add(t);
    }

    public void tick() {
        playing.removeIf(s -> {
            s.tick();
            if (s.isStopped()) System.out.println("[sound] stop " + s.getLocation());
            return s.isStopped();
        });
    }
}
