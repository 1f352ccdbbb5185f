// Stand-in for Forge's ForgeConfigSpec: typed, checked config values kept in a night-config TOML file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<List<String>, String> comments = new LinkedHashMap<>(); // values and sections
    private CommentedFileConfig config; // null until the file is loaded

    private ForgeConfigSpec() {}

    /** Connects the loaded file: missing or invalid values get their default, and the file is saved if anything changed. */
    public synchronized void setConfig(CommentedFileConfig config) {
        boolean changed = false;
        List<Object> raws = new ArrayList<>();
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            if (!v.valid(raw)) {
                raw = v.rawDefault();
                changed = true;
            }
            raws.add(raw);
        }
        for (Map.Entry<List<String>, String> c : comments.entrySet()) {
            if (!c.getValue().equals(config.getComment(c.getKey()))) changed = true;
        }
        // Rebuilt in the spec's order, so later saves keep it; keys the spec doesn't know are dropped.
        config.clear();
        for (int i = 0; i < values.size(); i++) config.set(values.get(i).path, raws.get(i));
        comments.forEach(config::setComment);
        this.config = config;
        if (changed) config.save();
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> section = new ArrayList<>();
        private final Set<List<String>> paths = new HashSet<>();
        private String comment;

        public Builder push(String name) {
            // A dotted section name stays one key here, unlike Forge, which splits it on dots into
            // nested sections.
            section.add(name);
            takeComment(List.copyOf(section));
            return this;
        }

        public Builder pop() {
            if (section.isEmpty()) throw new IllegalStateException("pop() without push()");
            section.remove(section.size() - 1);
            return this;
        }

        /** The comment of the next value (or section) defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(spec, path(name), defaultValue), null);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(spec, path(name), defaultValue), null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(spec, path(name), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(spec, path(name), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(spec, path(name), defaultValue), "Allowed Values: " + allowed);
        }

        public ForgeConfigSpec build() {
            if (!section.isEmpty()) throw new IllegalStateException("push() without pop(): " + section);
            return spec;
        }

        private List<String> path(String name) {
            // A dotted value name also stays one key here, unlike Forge, which splits the name on
            // dots into nested keys.
            List<String> path = new ArrayList<>(section);
            path.add(name);
            if (!paths.add(path)) throw new IllegalArgumentException("Config value defined twice: " + path);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value, String hint) {
            if (hint != null) comment = comment == null ? hint : comment + "\n" + hint;
            takeComment(value.path);
            spec.values.add(value);
            return value;
        }

        private void takeComment(List<String> path) {
            if (comment != null) spec.comments.put(path, comment);
            comment = null;
        }
    }

    public static class ConfigValue<T> {
        final ForgeConfigSpec spec;
        final List<String> path;
        final T defaultValue;

        ConfigValue(ForgeConfigSpec spec, List<String> path, T defaultValue) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /** The file's value, or the default before the file is loaded. */
        public T get() {
            synchronized (spec) {
                if (spec.config == null) return defaultValue;
                Object raw = spec.config.get(path);
                return valid(raw) ? fromRaw(raw) : defaultValue;
            }
        }

        /** Changes the value in memory; save() writes the file. */
        public void set(T value) {
            synchronized (spec) {
                loaded().set(path, toRaw(value));
            }
        }

        public void save() {
            synchronized (spec) {
                loaded().save();
            }
        }

        boolean valid(Object raw) {
            return defaultValue.getClass().isInstance(raw);
        }

        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) {
            return (T) raw;
        }

        Object toRaw(T value) {
            return value;
        }

        Object rawDefault() {
            return toRaw(defaultValue);
        }

        private CommentedFileConfig loaded() {
            if (spec.config == null) throw new IllegalStateException("Config not loaded yet: " + path);
            return spec.config;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ForgeConfigSpec spec, List<String> path, boolean defaultValue) {
            super(spec, path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(ForgeConfigSpec spec, List<String> path, int defaultValue, int min, int max) {
            super(spec, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Object raw) {
            // TOML integers come back as Integer or Long
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
        }

        @Override
        Integer fromRaw(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(ForgeConfigSpec spec, List<String> path, double defaultValue, double min, double max) {
            super(spec, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Object raw) {
            // a whole number written without ".0" is accepted too
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max;
        }

        @Override
        Double fromRaw(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    /** Kept in the file as the constant's name. */
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(ForgeConfigSpec spec, List<String> path, E defaultValue) {
            super(spec, path, defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        boolean valid(Object raw) {
            if (!(raw instanceof String s)) return false;
            // Names must match exactly in this stub, unlike Forge, whose enum values by default
            // also accept a name written in another letter case.
            for (E e : type.getEnumConstants()) if (e.name().equals(s)) return true;
            return false;
        }

        @Override
        E fromRaw(Object raw) {
            return Enum.valueOf(type, (String) raw);
        }

        @Override
        Object toRaw(E value) {
            return value.name();
        }
    }
}
