// Stand-in for Minecraft's Registry (the game is not served here): only what Solrera calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();
    Holder.Reference<T> register(ResourceKey<T> key, T value);
    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);
    Optional<ResourceKey<T>> getResourceKey(T value);
    Set<ResourceLocation> keySet();

    /**
     * Matches by location only, so another registry's key with the same id hits; the game compares
     * whole keys.
     */
    default HolderLookup.RegistryLookup<T> asLookup() { return key -> getHolder(key.location()); }
    default T get(ResourceLocation id) { return getHolder(id).map(Holder::value).orElse(null); }
    default ResourceLocation getKey(T value) { return getResourceKey(value).map(ResourceKey::location).orElse(null); }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(ResourceKey.create(registry.key(), id), value);
        return value;
    }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }
}
