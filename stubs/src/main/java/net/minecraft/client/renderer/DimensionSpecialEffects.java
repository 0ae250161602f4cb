// Stand-in for Minecraft's DimensionSpecialEffects (the game is not served here): sky and fog settings of a dimension,
// looked up by its effects id (the stand-in dimension types name none: the dimension id is used).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    public static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    /** Sky and clouds are not drawn here, so only the fog hooks are kept. */
    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {}

    public static DimensionSpecialEffects forType(ResourceLocation effects) { return EFFECTS.get(effects); }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

    public abstract boolean isFoggyAt(int x, int y);

    public enum SkyType { NONE, NORMAL, END }
}
