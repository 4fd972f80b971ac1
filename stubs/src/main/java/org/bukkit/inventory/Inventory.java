// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    void clear();
    void setItem(int index, ItemStack item);
    ItemStack getItem(int index);
    InventoryHolder getHolder();
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
