// Bukkit API stand-in.
package org.bukkit.util;

public class Vector {
    /**
     * Bukkit keeps these coordinates, but here they are dropped.
     */
    public Vector(double x, double y, double z) {}
}
