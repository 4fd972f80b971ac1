/*
 * Turns right-clicks with the suitcase into a fresh StrikeGUI for the player, and cancels the
 * click so the shulker box is not placed. Every click in an inventory whose holder is a StrikeGUI
 * is cancelled, so no item can leave the chest, and the raw slot and click type are passed to that
 * StrikeGUI.
 */
package com.ralvolix.plugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class StrikeListener implements Listener {
    private final RalvoLixPlugin plugin;

    public StrikeListener(RalvoLixPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Left clicks and any other actions are ignored.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        ItemMeta meta = item == null ? null : item.getItemMeta();
        // An empty hand, an item without meta, or an item lacking the key ends the handler here.
        // Only the tag decides, not the item type.
        if (meta == null || !meta.getPersistentDataContainer().has(RalvoLixPlugin.SUITCASE_KEY, PersistentDataType.BYTE)) return;

        // The suitcase is a shulker box: never place it
        event.setCancelled(true);
        new StrikeGUI(plugin, event.getPlayer()).open();
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The inventory holder is the only link between a click and its StrikeGUI, so no map of
        // open screens is needed.
        if (!(event.getInventory().getHolder() instanceof StrikeGUI)) return;
        event.setCancelled(true);
        ((StrikeGUI) event.getInventory().getHolder()).handleClick(event.getRawSlot(), event.getClick());
    }
}
