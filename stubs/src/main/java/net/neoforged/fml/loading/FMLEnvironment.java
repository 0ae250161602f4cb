// Stand-in for FML's FMLEnvironment (the loader is not served here): the physical side, set by the host.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Single-player stand-in: a game client unless the host says otherwise. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
