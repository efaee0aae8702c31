// Stand-in for net.minecraftforge.common.ForgeConfigSpec of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.config.IConfigSpec;

/** A tree of value specs (sections are nested Configs); the loaded data is corrected against it and read by ConfigValue.get. */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Config spec;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Config spec, Map<List<String>, String> levelComments) {
        this.spec = spec;
        this.levelComments = levelComments;
    }

    @Override
    public void acceptConfig(CommentedConfig data) { setConfig(data); }

    /**
     * Unlike Forge, nothing is logged when the data is corrected, and no cached values are cleared
     * afterwards, since ConfigValue here keeps no cache.
     */
    public void setConfig(CommentedConfig config) {
        childConfig = config;
        if (config != null && !isCorrect(config)) {
            correct(config);
            save();
        }
    }

    public void save() {
        if (childConfig instanceof FileConfig file) file.save();
    }

    @Override
    public boolean isCorrect(CommentedConfig config) { return walk(spec, config, new ArrayList<>(), true) == 0; }

    @Override
    public int correct(CommentedConfig config) { return walk(spec, config, new ArrayList<>(), false); }

    /** Counts (dryRun) or fixes the entries that differ from the spec: missing, mistyped, out of range, unknown. */
    private int walk(Config specLevel, CommentedConfig data, List<String> path, boolean dryRun) {
        int count = 0;
        for (Map.Entry<String, Object> e : specLevel.valueMap().entrySet()) {
            String key = e.getKey();
            Object specValue = e.getValue(), value = data.valueMap().get(key);
            path.add(key);
            if (specValue instanceof Config section) {
                CommentedConfig sub = value instanceof CommentedConfig c ? c : null;
                if (sub == null) {
                    count++;
                    if (dryRun) { path.remove(path.size() - 1); continue; }
                    sub = data.createSubConfig();
                    data.set(List.of(key), sub);
                }
                String comment = levelComments.get(path);
                if (!dryRun && comment != null) data.setComment(List.of(key), comment);
                count += walk(section, sub, path, dryRun);
            } else {
                ValueSpec vs = (ValueSpec) specValue;
                if (!vs.test(value)) {
                    count++;
                    if (!dryRun) data.set(List.of(key), vs.correct(value));
                }
                if (!dryRun && vs.fileComment() != null) data.setComment(List.of(key), vs.fileComment());
            }
            path.remove(path.size() - 1);
        }
        for (String key : new ArrayList<>(data.valueMap().keySet())) {
            if (!specLevel.valueMap().containsKey(key)) {
                count++;
                if (!dryRun) data.remove(List.of(key));
            }
        }
        return count;
    }

    public static class Builder {
        private final Config storage = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];
        private String langKey;
        /**
         * This Builder has no translation or worldRestart method, unlike Forge's, so these two
         * fields stay null and false for every value spec.
         */
        private boolean worldRestart;

        public Builder() {}

        public Builder comment(String comment) {
            this.comment = new String[] {comment};
            return this;
        }

        public Builder push(String path) { return push(Arrays.asList(path.split("\\."))); }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment.length > 0) levelComments.put(List.copyOf(currentPath), String.join("\n", comment));
            reset();
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private void reset() {
            comment = new String[0];
            langKey = null;
            worldRestart = false;
        }

        private <T> List<String> define(String name, Supplier<T> defaultSupplier, Predicate<Object> validator, Class<?> clazz, Range<?> range) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(Arrays.asList(name.split("\\.")));
            storage.set(path, new ValueSpec(defaultSupplier, validator, clazz, range, comment, langKey, worldRestart));
            reset();
            return path;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue v = new BooleanValue(this, define(path, () -> defaultValue, o -> o instanceof Boolean, Boolean.class, null), () -> defaultValue);
            values.add(v);
            return v;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            IntValue v = new IntValue(this, define(path, () -> defaultValue, range::test, Integer.class, range), () -> defaultValue);
            values.add(v);
            return v;
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            DoubleValue v = new DoubleValue(this, define(path, () -> defaultValue, range::test, Double.class, range), () -> defaultValue);
            values.add(v);
            return v;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec ret = new ForgeConfigSpec(storage, levelComments);
            for (ConfigValue<?> v : values) v.spec = ret;
            return ret;
        }
    }

    /** Numeric bounds; correction clamps numbers into them and replaces non-numbers by the default. */
    public static class Range<V extends Comparable<? super V>> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        private Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public boolean test(Object t) {
            if (!clazz.isInstance(t)) return false;
            V c = clazz.cast(t);
            return c.compareTo(min) >= 0 && c.compareTo(max) <= 0;
        }

        public Object correct(Object value, Object def) {
            V c;
            if (clazz.isInstance(value)) c = clazz.cast(value);
            else if (value instanceof Number n) c = clazz.cast(clazz == Integer.class ? (Object) (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, n.longValue()))
                : (Object) n.doubleValue());
            else return def;
            return c.compareTo(min) < 0 ? min : c.compareTo(max) > 0 ? max : c;
        }

        @Override
        public String toString() { return min + " ~ " + max; }
    }

    /**
     * Only getDefault, test and correct are public. Forge's ValueSpec also returns its comment,
     * translation key, range, class and world-restart flag.
     */
    public static class ValueSpec {
        private final String comment;
        private final String langKey;
        private final Range<?> range;
        private final boolean worldRestart;
        private final Class<?> clazz;
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;

        private ValueSpec(Supplier<?> supplier, Predicate<Object> validator, Class<?> clazz, Range<?> range, String[] comment, String langKey, boolean worldRestart) {
            this.supplier = supplier;
            this.validator = validator;
            this.clazz = clazz;
            this.range = range;
            this.comment = comment.length == 0 ? null : String.join("\n", comment);
            this.langKey = langKey;
            this.worldRestart = worldRestart;
        }

        public Object getDefault() { return supplier.get(); }

        public boolean test(Object value) { return validator.test(value); }

        public Object correct(Object value) { return range == null ? getDefault() : range.correct(value, getDefault()); }

        private String fileComment() {
            if (range == null) return comment;
            return (comment == null ? "" : comment + "\n") + "Range: " + range;
        }
    }

    /** A value read from the loaded config at its path; the default while unloaded or absent. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ForgeConfigSpec spec;

        ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        /**
         * Looks the path up in the loaded config on every call, whereas Forge's ConfigValue caches
         * the value until the config reloads. Before the spec is built this throws, and while no
         * config is loaded it returns the default.
         */
        @Override
        public T get() {
            Objects.requireNonNull(spec, "Cannot get config value before spec is built");
            if (spec.childConfig == null) return defaultSupplier.get();
            Object raw = spec.childConfig.get(path);
            return raw == null ? defaultSupplier.get() : convert(raw);
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) { return (T) raw; }

        public void set(T value) {
            Objects.requireNonNull(spec, "Cannot set config value before spec is built");
            Objects.requireNonNull(spec.childConfig, "Cannot set config value without assigned Config object present");
            spec.childConfig.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder parent, List<String> path, Supplier<Boolean> defaultSupplier) { super(parent, path, defaultSupplier); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder parent, List<String> path, Supplier<Integer> defaultSupplier) { super(parent, path, defaultSupplier); }

        @Override
        protected Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder parent, List<String> path, Supplier<Double> defaultSupplier) { super(parent, path, defaultSupplier); }

        @Override
        protected Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
