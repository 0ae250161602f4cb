// Stand-in for Minecraft's StructurePlaceSettings (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Templates here hold no entities, shapes or liquids, so the settings for those change nothing. */
public class StructurePlaceSettings {
    Rotation rotation = Rotation.NONE;
    Mirror mirror = Mirror.NONE;
    BlockPos rotationPivot = BlockPos.ZERO;
    BoundingBox boundingBox;

    public StructurePlaceSettings setRotation(Rotation r) { rotation = r; return this; }
    public StructurePlaceSettings setMirror(Mirror m) { mirror = m; return this; }
    public StructurePlaceSettings setRotationPivot(BlockPos p) { rotationPivot = p; return this; }
    public StructurePlaceSettings setBoundingBox(BoundingBox b) { boundingBox = b; return this; }
    public StructurePlaceSettings setIgnoreEntities(boolean b) { return this; }
    public StructurePlaceSettings setKnownShape(boolean b) { return this; }
    public StructurePlaceSettings setFinalizeEntities(boolean b) { return this; }
    public StructurePlaceSettings setLiquidSettings(LiquidSettings s) { return this; }
    public StructurePlaceSettings setRandom(RandomSource r) { return this; }
}
