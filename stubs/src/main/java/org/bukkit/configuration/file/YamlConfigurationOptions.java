// Bukkit API stand-in.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final YamlConfiguration config;

    YamlConfigurationOptions(YamlConfiguration config) { this.config = config; }

    /**
     * The header text is ignored, so a saved file never gets one, unlike Bukkit.
     */
    public YamlConfigurationOptions header(String header) { return this; }
    public YamlConfigurationOptions copyDefaults(boolean copy) { if (copy) config.copyDefaults(); return this; }
}
