// Stand-in for Minecraft's BiomeSource (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** Only the fixed source ({"type": "minecraft:fixed", "biome": id}) is known here. */
public abstract class BiomeSource {
    public static final Codec<BiomeSource> CODEC = new Codec<>() {
        public <T> DataResult<BiomeSource> parse(DynamicOps<T> ops, T in) {
            return ops.getMap(in).flatMap(m -> {
                T type = m.get(ops.createString("type"));
                String t = type == null ? null : ops.getStringValue(type).result().orElse(null);
                return "minecraft:fixed".equals(t) ? FixedBiomeSource.CODEC.decode(ops, m).map(b -> (BiomeSource) b)
                    : DataResult.error(() -> "Unknown biome source type " + t);
            });
        }
    };
}
