// Stand-in for Forge's ForgeConfigSpec (plain, for running the mod here): values defined in sections, read
// from and written to a TOML file through night-config; a missing or invalid value is corrected to its default.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Reads the file (if any), corrects what is missing or invalid, writes it back with every comment. */
    public void load(Path path) {
        file = path;
        CommentedConfig read = TomlFormat.newConfig();
        if (Files.exists(path)) {
            try (Reader in = Files.newBufferedReader(path)) {
                read = TomlFormat.instance().createParser().parse(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            if (raw == null || value.convert(raw) == null) read.set(value.path, value.storedDefault());
            read.setComment(value.path, value.comment);
        }
        sectionComments.forEach(read::setComment);
        config = read;
        save();
    }

    void save() {
        try {
            Files.createDirectories(file.getParent());
            try (Writer out = Files.newBufferedWriter(file)) {
                TomlFormat.instance().createWriter().write(config, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new HashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        /**
         * With no open section this throws IndexOutOfBoundsException, whereas Forge's pop throws
         * IllegalArgumentException.
         */
        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> at(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return full;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(at(key), describe(null), defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(at(key), describe("Range: " + min + " ~ " + max), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(at(key), describe("Range: " + min + " ~ " + max), defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String key, E defaultValue) {
            return add(new EnumValue<>(at(key), describe("Allowed Values: "
                    + String.join(", ", Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).toList())),
                    defaultValue));
        }

        private String describe(String extra) {
            String text = comment == null ? "" : comment;
            return extra == null ? text : text.isEmpty() ? extra : text + "\n" + extra;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }
    }

    /** One value of the file: get() fails until the file is loaded. */
    public static class ConfigValue<T> {
        final List<String> path;
        final String comment;
        final T defaultValue;
        private final Function<Object, T> convert;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, String comment, T defaultValue, Function<Object, T> convert) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.convert = convert;
        }

        /** The value as the spec holds it, or null where the raw value is not valid. */
        T convert(Object raw) {
            return convert.apply(raw);
        }

        Object stored(T value) {
            return value;
        }

        Object storedDefault() {
            return stored(defaultValue);
        }

        /**
         * Converts the stored raw value on every call, with no cache, so a value passed to set()
         * that is out of range or of the wrong kind reads back as null; Forge caches the value and
         * set() updates that cache.
         */
        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded");
            return convert(spec.config.get(path));
        }

        public void set(T value) {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot set config value before config is loaded");
            spec.config.set(path, stored(value));
        }

        public void save() {
            spec.save();
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    private static <T> Function<Object, T> checked(Class<T> type, Predicate<T> valid) {
        return raw -> type.isInstance(raw) && valid.test(type.cast(raw)) ? type.cast(raw) : null;
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, checked(Boolean.class, b -> true));
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, raw -> raw instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, String comment, E defaultValue) {
            // Matches constant names case-sensitively, so a lower-case name in the file is reset
            // to the default on load, whereas Forge's defineEnum matches names ignoring case.
            super(path, comment, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(e -> e.name().equals(raw)).findFirst().orElse(null));
        }

        @Override
        Object stored(E value) {
            return value.name();
        }
    }
}
