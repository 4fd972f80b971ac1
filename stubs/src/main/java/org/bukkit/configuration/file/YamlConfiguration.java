// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Map<String, Object> data = new Yaml().load(Files.readString(file.toPath()));
            // Only a read error is ignored here. A YAML syntax error propagates from load, and so
            // does a top level that is not a map, whereas Bukkit logs an invalid file and returns
            // an empty configuration.
            if (data != null) config.root.putAll(data);
        } catch (IOException ignored) {}
        return config;
    }

    private Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) node = node instanceof Map<?, ?> map ? map.get(part) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> node = root;
        // Fails with ClassCastException if a middle key already holds a non-map value, whereas
        // Bukkit replaces it with a new section.
        for (int i = 0; i < parts.length - 1; i++) node = (Map<String, Object>) node.computeIfAbsent(parts[i], k -> new LinkedHashMap<>());
        // A null value is stored as null, whereas Bukkit's set removes the key.
        node.put(parts[parts.length - 1], value);
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public String getString(String path) { return Objects.toString(get(path), null); }
    public boolean isSet(String path) { return get(path) != null; }
    public void addDefault(String path, Object value) { defaults.put(path, value); }
    public YamlConfigurationOptions options() { return new YamlConfigurationOptions(this); }

    void copyDefaults() { defaults.forEach((path, value) -> { if (!isSet(path)) set(path, value); }); }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(style).dump(root));
    }
}
