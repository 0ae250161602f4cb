// Stand-in for Minecraft's MutableComponent (the game is not served here): only what Solrera calls.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.stream.Collectors;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args; // null for literal text, else text is a translation key

    MutableComponent(String text, Object[] args) { this.text = text; this.args = args; }

    /** Text only here: colours and formats are not rendered. */
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }

    @Override public String getString() {
        if (args == null || args.length == 0) return text;
        return text + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a))
            .collect(Collectors.joining(", ", "(", ")"));
    }

    @Override public MutableComponent copy() { return new MutableComponent(text, args); }
    @Override public String toString() { return getString(); }
}
