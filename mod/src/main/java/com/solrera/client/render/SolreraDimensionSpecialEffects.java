package com.solrera.client.render;

import com.solrera.worldgen.SolreraLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

/**
 * Цвет тумана зависит от зоны, в которой находится игрок (по высоте),
 * и приглушается в зависимости от глубины этажа.
 */
public class SolreraDimensionSpecialEffects extends DimensionSpecialEffects {

    private static final Vec3 FOG_SOLRERA = new Vec3(0.19, 0.16, 0.11);
    private static final Vec3 FOG_POOLROOMS = new Vec3(0.62, 0.78, 0.84);
    private static final Vec3 FOG_GRASS = new Vec3(0.55, 0.76, 1.0);

    public SolreraDimensionSpecialEffects() {
        // NaN — облаков нет, неба тоже.
        super(Float.NaN, false, DimensionSpecialEffects.SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float sunHeight) {
        LocalPlayer p = Minecraft.getInstance().player;
        // With no local player there is no height to read, so the unscaled solrera fog is used.
        if (p == null) return FOG_SOLRERA;
        int y = (int) Math.floor(p.getY());
        int region = SolreraLayout.themeAtY(y);
        // Floors are 6 blocks tall. floorDiv keeps negative heights on the right floor: y = -1
        // gives level -1, not 0.
        int level = Math.floorDiv(y, 6);
        // Яркость тумана зависит от глубины этажа.
        double depthDim = 0.18 + 0.82 * SolreraLayout.depthFraction(level);
        return switch (region) {
            // Each zone has its own floor of brightness: 0.18 for solrera, 0.45 for poolrooms
            // and 0.5 for grass, reached when depthFraction is 0.
            case 1 -> FOG_POOLROOMS.scale(0.45 + 0.55 * SolreraLayout.depthFraction(level));
            case 2 -> FOG_GRASS.scale(0.5 + 0.5 * SolreraLayout.depthFraction(level));
            default -> FOG_SOLRERA.scale(depthDim);
        };
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return true;
    }
}
