// Stand-in for Minecraft's DimensionDataStorage (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The saved data of one level. save() writes each dirty entry's tag into the given map (the
 * "files"); an entry not yet loaded is read back from that map through its factory.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> files, HolderLookup.Provider registries) {
        this.files = files;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null && files.containsKey(name)) cache.put(name, d = factory.deserializer().apply(files.get(name).copy(), registries));
        return (T) d;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T d = get(factory, name);
        if (d == null) cache.put(name, d = factory.constructor().get());
        return d;
    }

    public void save() {
        cache.forEach((name, d) -> {
            if (!d.isDirty()) return;
            files.put(name, d.save(new CompoundTag(), registries));
            d.setDirty(false);
        });
    }
}
