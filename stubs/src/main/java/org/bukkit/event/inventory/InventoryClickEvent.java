// Bukkit API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {
    private final Inventory inventory;
    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    /**
     * Takes the inventory, raw slot and click directly, whereas Bukkit builds this event from an
     * InventoryView, slot type, slot and inventory action.
     */
    public InventoryClickEvent(Inventory inventory, int rawSlot, ClickType click) { this.inventory = inventory; this.rawSlot = rawSlot; this.click = click; }

    public Inventory getInventory() { return inventory; }
    public int getRawSlot() { return rawSlot; }
    public ClickType getClick() { return click; }
    /**
     * Only stores a flag. In Bukkit, cancelling sets the event result to DENY.
     */
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    public boolean isCancelled() { return cancelled; }
}
