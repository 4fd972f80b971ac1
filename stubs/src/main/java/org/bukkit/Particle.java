// Bukkit API stand-in.
package org.bukkit;

public enum Particle {
    /**
     * Only three of Bukkit's particle types exist here.
     */
    END_ROD, GLOW, EXPLOSION_EMITTER
}
