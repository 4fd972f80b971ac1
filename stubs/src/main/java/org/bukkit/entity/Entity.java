// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public interface Entity {
    void setVelocity(Vector velocity);
}
