// Stand-in for Minecraft's Property (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.util.StringRepresentable;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public List<T> getPossibleValues() { return values; }
    public String getName(T value) { return value instanceof StringRepresentable s ? s.getSerializedName() : String.valueOf(value); }
    /** getName for a value held untyped, as a state's value map holds it. */
    @SuppressWarnings("unchecked")
    public String getValueName(Comparable<?> value) { return getName((T) value); }
    public Optional<T> getValue(String s) { return values.stream().filter(v -> getName(v).equals(s)).findFirst(); }

    // Equal by name, value class and values, as the game compares properties.
    @Override public boolean equals(Object o) {
        return o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz && values.equals(p.values);
    }
    @Override public int hashCode() { return Objects.hash(name, clazz, values); }
    @Override public String toString() { return name; }
}
