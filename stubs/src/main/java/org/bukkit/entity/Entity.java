// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public interface Entity {
    /**
     * Only setVelocity of Bukkit's Entity methods is declared.
     */
    void setVelocity(Vector velocity);
}
