// Stand-in for Minecraft's ClientLevel (the game is not served here): in this single-player stand-in the client's
// level views the server level of the same dimension (its chunks, block entities, entities and time); sounds go to
// the client's SoundManager.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ServerLevel viewed;

    public ClientLevel(ServerLevel viewed) {
        super(viewed.dimension(), viewed.dimensionType(), true);
        this.viewed = viewed;
    }

    /** The server level this client level views. */
    public ServerLevel viewed() { return viewed; }

    @Override public LevelChunk getChunk(int x, int z) { return viewed.getChunk(x, z); }
    @Override public boolean hasChunk(int x, int z) { return viewed.hasChunk(x, z); }
    @Override public long getGameTime() { return viewed.getGameTime(); }

    @Override
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        return viewed.getEntities(test, box, filter);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
    }
}
