// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.*;

public interface Player extends CommandSender {
    /**
     * Only five of Bukkit's Player methods are declared here.
     */
    PlayerInventory getInventory();
    World getWorld();
    Location getLocation();
    void closeInventory();
    InventoryView openInventory(Inventory inventory);
}
