/*
 * Drives ambient audio and fog on the client while the player is in THE_COMPLEX, choosing
 * behaviour from the theme number that SolreraLayout.themeAtY gives for the player's block Y. Each
 * client tick, onClientTick first closes a stuck ReceivingLevelScreen. It then starts a looping
 * hum in theme 0 or a looping water sound in theme 1, and schedules one-shot bangs or drips at
 * random points around the player using game-time deadlines kept in static fields. Each looping
 * instance re-checks the same conditions in its own tick() and stops itself, so the static
 * references only record whether a new loop must be started. onRenderFog separately sets the fog
 * distance for each theme.
 */
package com.solrera.client.sound;

import com.solrera.client.InstantReceivingScreen;
import com.solrera.config.SolreraConfig;
import com.solrera.registry.SolreraDimensions;
import com.solrera.registry.SolreraSounds;
import com.solrera.worldgen.SolreraLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public final class SolreraClientSounds {
    private static HumSoundInstance hum;
    private static WaterAmbientInstance water;
    /**
     * Both deadlines are absolute level game-time values in ticks, compared against getGameTime()
     * on each tick.
     */
    private static long nextBangTime;
    private static long nextDripTime;

    private SolreraClientSounds() {
    }

    private static boolean inComplex(LocalPlayer player) {
        return player.level().dimension() == SolreraDimensions.THE_COMPLEX;
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // This runs before the player and dimension checks, so a stuck loading screen is closed in
        // any dimension.
        unstickLoadingScreen(mc);
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || !inComplex(player) || !SolreraConfig.CLIENT.ambientSounds.get()) {
            // Only the references are cleared here; each loop stops itself from its own tick().
            hum = null;
            water = null;
            // A deadline left from another world's clock would hold the first drip back.
            nextDripTime = 0;
            return;
        }

        long now = player.level().getGameTime();
        // Flooring before the int cast maps a Y of -0.5 to block -1 rather than 0.
        int theme = SolreraLayout.themeAtY((int) Math.floor(player.getY()));
        if (theme == 0) {
            water = null;
            // isStopped() catches a loop that ended itself, for example after a short trip out of
            // theme 0, so coming back starts a new one.
            if (hum == null || hum.isStopped()) {
                hum = new HumSoundInstance(player);
                mc.getSoundManager().play(hum);
                // Each new hum sets the first bang 6000–12000 ticks ahead, so entering theme 0
                // never bangs at once.
                nextBangTime = now + bangDelay(player);
            }

            // Distant bang every ~5–10 minutes, only in theme 0
            if (now >= nextBangTime) {
                nextBangTime = now + bangDelay(player);
                playDirectional(player, SolreraSounds.DISTANT_BANG.get(), 16.0, 0.85f, 0.45f + player.getRandom().nextFloat() * 0.3f);
            }
        } else if (theme == 1) {
            hum = null;
            if (water == null || water.isStopped()) {
                water = new WaterAmbientInstance(player);
                mc.getSoundManager().play(water);
            }
            if (now >= nextDripTime) {
                nextDripTime = now + dripDelay(player);
                // r splits the sounds: below 0.55 a plain drip (55%), 0.55 up to 0.85 a cauldron
                // drip (30%), and the remaining 15% a bubble pop.
                float r = player.getRandom().nextFloat();
                if (r < 0.55f) {
                    playDirectional(player, SoundEvents.POINTED_DRIPSTONE_DRIP_WATER, 9.0, 0.6f, 0.8f + player.getRandom().nextFloat() * 0.5f);
                } else if (r < 0.85f) {
                    playDirectional(player, SoundEvents.POINTED_DRIPSTONE_DRIP_WATER_INTO_CAULDRON, 11.0, 0.5f, 0.7f + player.getRandom().nextFloat() * 0.4f);
                } else {
                    playDirectional(player, SoundEvents.BUBBLE_COLUMN_BUBBLE_POP, 7.0, 0.45f, 0.9f + player.getRandom().nextFloat() * 0.4f);
                }
            }
        } else {
            hum = null;
            water = null;
        }
    }

    /**
     * Places a one-shot at a random point on a horizontal circle of radius dist around the player,
     * at the player's own Y. For example, angle 0 with dist 16 lands at (x+16, y, z). The sound
     * plays only on this client, with no distance delay.
     */
    private static void playDirectional(LocalPlayer player, SoundEvent sound, double dist, float vol, float pitch) {
        double angle = player.getRandom().nextDouble() * Math.PI * 2.0;
        double x = player.getX() + Math.cos(angle) * dist;
        double z = player.getZ() + Math.sin(angle) * dist;
        player.level().playLocalSound(x, player.getY(), z, sound, SoundSource.AMBIENT, vol, pitch, false);
    }

    // Roughly every ~1–3.5 seconds
    private static long dripDelay(LocalPlayer player) {
        // nextInt(51) yields 0–50, so the delay is 20–70 ticks.
        return 20 + player.getRandom().nextInt(51);
    }

    // Closes a ReceivingLevelScreen that is still open once the player's chunk has loaded.
    // InstantReceivingScreen is left alone.
    private static void unstickLoadingScreen(Minecraft mc) {
        if (mc.screen instanceof ReceivingLevelScreen
                && !(mc.screen instanceof InstantReceivingScreen)
                && mc.player != null
                && mc.level != null
                && !mc.level.getChunk(mc.player.chunkPosition().x, mc.player.chunkPosition().z).isEmpty()) {
            mc.setScreen(null);
        }
    }

    private static long bangDelay(LocalPlayer player) {
        // 5–10 min in ticks
        return (300 + player.getRandom().nextInt(301)) * 20L;
    }

    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || !inComplex(player)) return;

        int theme = SolreraLayout.themeAtY((int) Math.floor(player.getY()));
        float far;
        switch (theme) {
            case 1 -> far = 96f;
            case 2 -> far = 140f;
            default -> far = 56f;  // heaviest fog
        }
        // The near plane is fixed at 2 blocks; the far plane is 96 for theme 1, 140 for theme 2,
        // and 56 for every other value, including 0.
        event.setNearPlaneDistance(2f);
        event.setFarPlaneDistance(far);
        // Cancelling the event makes NeoForge use these plane distances instead of the vanilla
        // fog.
        event.setCanceled(true);
    }

    // ------ internal sound instances ------

    private static final class HumSoundInstance extends AbstractTickableSoundInstance {
        private final LocalPlayer player;

        /**
         * A relative sound at zero offset stays on the listener, so it does not fade as the player
         * moves. Volume is 0.35 times ambientVolume, read once here, so a config change only
         * affects the next instance.
         */
        private HumSoundInstance(LocalPlayer player) {
            super(SoundEvents.BEACON_AMBIENT, SoundSource.AMBIENT, player.getRandom());
            this.player = player;
            this.looping = true;
            this.delay = 0;
            this.volume = 0.35f * SolreraConfig.CLIENT.ambientVolume.get().floatValue();
            this.pitch = 1.0f;
            this.relative = true;
            this.x = 0;
            this.y = 0;
            this.z = 0;
        }

        @Override
        public void tick() {
            // These checks, not onClientTick, end the sound: dropping the static reference leaves
            // the loop playing until this calls stop().
            if (player.isRemoved() || player.level().dimension() != SolreraDimensions.THE_COMPLEX
                    || SolreraLayout.themeAtY((int) Math.floor(player.getY())) != 0
                    || !SolreraConfig.CLIENT.ambientSounds.get()) {
                stop();
            }
        }
    }

    private static final class WaterAmbientInstance extends AbstractTickableSoundInstance {
        private final LocalPlayer player;

        /**
         * Same setup as the hum, but with the underwater loop at 0.5 times ambientVolume.
         */
        private WaterAmbientInstance(LocalPlayer player) {
            super(SoundEvents.AMBIENT_UNDERWATER_LOOP, SoundSource.AMBIENT, player.getRandom());
            this.player = player;
            this.looping = true;
            this.delay = 0;
            this.volume = 0.5f * SolreraConfig.CLIENT.ambientVolume.get().floatValue();
            this.pitch = 1.0f;
            this.relative = true;
            this.x = 0;
            this.y = 0;
            this.z = 0;
        }

        @Override
        public void tick() {
            // Stops once the player leaves theme 1 or the dimension, is removed, or ambient sounds
            // are turned off.
            if (player.isRemoved() || player.level().dimension() != SolreraDimensions.THE_COMPLEX
                    || SolreraLayout.themeAtY((int) Math.floor(player.getY())) != 1
                    || !SolreraConfig.CLIENT.ambientSounds.get()) {
                stop();
            }
        }
    }
}
