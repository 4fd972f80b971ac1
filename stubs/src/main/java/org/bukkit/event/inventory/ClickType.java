// Bukkit API stand-in.
package org.bukkit.event.inventory;

public enum ClickType {
    /**
     * Only four of Bukkit's click types exist here.
     */
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT;

    public boolean isLeftClick() { return name().endsWith("LEFT"); }
    public boolean isShiftClick() { return name().startsWith("SHIFT"); }
}
