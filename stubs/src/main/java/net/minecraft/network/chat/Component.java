// Stand-in for Minecraft's Component (the game is not served here): only what Solrera calls.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: literal text, or a translation key followed by its arguments. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }
}
