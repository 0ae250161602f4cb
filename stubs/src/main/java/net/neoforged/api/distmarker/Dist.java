// Stand-in for NeoForge's Dist (NeoForge is not served here): only what Solrera calls.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
