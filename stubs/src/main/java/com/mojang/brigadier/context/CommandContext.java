// Stand-in for Brigadier's CommandContext (not served here): the source and the input of a run.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) { this.source = source; }

    public S getSource() { return source; }
}
