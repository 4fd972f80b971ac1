// Bukkit API stand-in.
package org.bukkit.plugin;

public final class PluginDescriptionFile {
    private final String version;

    /**
     * Bukkit's public constructors also take a name and main class; this one takes only the
     * version.
     */
    public PluginDescriptionFile(String version) { this.version = version; }

    public String getVersion() { return version; }
}
