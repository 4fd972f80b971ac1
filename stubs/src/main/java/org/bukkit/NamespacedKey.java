// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final Plugin plugin;
    private final String key;

    public NamespacedKey(Plugin plugin, String key) { this.plugin = plugin; this.key = key; }

    /**
     * Keys are equal only for the same plugin object and key. toString gives just the key, not
     * Bukkit's "namespace:key", and the key text is not checked.
     */
    @Override public boolean equals(Object o) { return o instanceof NamespacedKey k && k.plugin == plugin && k.key.equals(key); }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return key; }
}
