// Stand-in for Minecraft's EntityTypeTest (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B entity);

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> clazz) {
        return e -> clazz.isInstance(e) ? clazz.cast(e) : null;
    }
}
