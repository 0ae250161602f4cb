// Stand-in for NeoForge's ModConfigSpec (the loader is not served here): a config layout whose values are read from
// the TOML data the ConfigTracker loads.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Builder records each defined value's key path, default and validity test, and files a pending
 * comment under the next pushed section or defined key; build gives the values one spec that each
 * points back to. get reads the loaded config through that spec, and correct writes defaults and
 * comments into the given data.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
        values.forEach(v -> v.spec = this);
    }

    public boolean isLoaded() {
        return config != null;
    }

    public void acceptConfig(CommentedConfig data) {
        config = data;
    }

    /** Puts the default in for every value that is missing or invalid, and the comments over keys and sections. */
    public void correct(CommentedConfig data) {
        for (ConfigValue<?> v : values) {
            if (!v.valid.test(data.get(v.path))) data.set(v.path, v.def);
        }
        comments.forEach(data::setComment);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            takeComment(path);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(key(name), def));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(key(name), def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(key(name), def, min, max));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T holder = consumer.apply(this);
            return Pair.of(holder, build());
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, comments);
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            takeComment(key);
            return key;
        }

        private void takeComment(List<String> key) {
            if (comment != null) comments.put(List.copyOf(key), comment);
            comment = null;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T def;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T def, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path;
            this.def = def;
            this.valid = valid;
            this.convert = convert;
        }

        /** The value from the loaded file; before the config is loaded there is none to give. */
        @Override
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            // Unlike NeoForge, which caches the value until the config reloads, this stub reads
            // and re-tests the config on every call.
            Object raw = spec.config.get(path);
            return valid.test(raw) ? convert.apply(raw) : def;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) {
            super(path, def, o -> o instanceof Boolean, o -> (Boolean) o);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, o -> (o instanceof Integer || o instanceof Long)
                    && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max, o -> ((Number) o).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> ((Number) o).doubleValue());
        }
    }
}
