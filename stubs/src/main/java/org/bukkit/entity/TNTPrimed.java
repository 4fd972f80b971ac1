// Bukkit API stand-in.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
    /**
     * Only setFuseTicks of Bukkit's TNTPrimed methods is declared.
     */
    void setFuseTicks(int fuseTicks);
}
