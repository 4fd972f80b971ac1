// Bukkit API stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import server.Server;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new Server.Meta();

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    /**
     * Gives the shared meta itself, where Bukkit returns a copy.
     */
    public ItemMeta getItemMeta() { return meta; }
    public boolean setItemMeta(ItemMeta meta) { this.meta = meta; return true; }

    @Override public String toString() { return type + " " + meta; }
}
