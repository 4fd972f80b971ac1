// Bukkit API stand-in.
package org.bukkit;

public enum Sound {
    /**
     * Only three of Bukkit's sound constants exist here.
     */
    ENTITY_LIGHTNING_BOLT_THUNDER, ENTITY_GENERIC_EXPLODE, BLOCK_BEACON_ACTIVATE
}
