/*
 * Registers five sound events through one helper. Each sound's dotted path is both its registry
 * name and the source of its id, so the constants map one-to-one to sound names.
 */
package com.solrera.registry;

import com.solrera.Solrera;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "solrera");

    public static final DeferredHolder<SoundEvent, SoundEvent> AMBIENT_THE_COMPLEX = register("ambient.the_complex");
    public static final DeferredHolder<SoundEvent, SoundEvent> STILL_LIFE_WAIL = register("still_life.wail");
    public static final DeferredHolder<SoundEvent, SoundEvent> LIFEFORM_HORN = register("lifeform.horn");
    public static final DeferredHolder<SoundEvent, SoundEvent> LIFEFORM_ATTACK = register("lifeform.attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> DISTANT_BANG = register("distant.bang");

    /**
     * The id is built once, outside the supplier, and captured, so the registered event uses the
     * same path it was named by.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String path) {
        ResourceLocation rl = Solrera.id(path);
        // A variable-range event has no fixed hearing distance; its reach follows the volume it is
        // played at.
        return SOUNDS.register(path, () -> SoundEvent.createVariableRangeEvent(rl));
    }

    private SolreraSounds() {}
}
