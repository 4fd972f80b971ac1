// Bukkit API stand-in.
package org.bukkit;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    /**
     * Holds no yaw or pitch, unlike Bukkit's Location. toString gives only "(x, y, z)", not
     * Bukkit's Location{world=...} form.
     */
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Location clone() { return new Location(world, x, y, z); }
    public Location add(double x, double y, double z) { this.x += x; this.y += y; this.z += z; return this; }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
