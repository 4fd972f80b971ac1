/*
 * Runs a 54-slot chest menu where a player sets the target coordinates, density and pattern for a
 * strike and then launches it. The constructor seeds the target from the player's block position
 * and paints the menu; handleClick changes the state for the clicked slot and repaints with
 * update. Launching hands the current values to a new StrikeExecutor. The menu holds its own state
 * per instance, so each player's menu is separate.
 */
package com.ralvolix.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Passing this object to createInventory makes it the inventory's holder, which getInventory
 * returns.
 */
public class StrikeGUI implements InventoryHolder {
    private final RalvoLixPlugin plugin;
    private final Player player;
    private final Inventory inventory;
    private int targetX;
    private int targetZ;
    /**
     * Density stays a multiple of 10 between 10 and 100, starting at 80.
     */
    private int density = 80;
    private int strikeType = 0; // 0=Mega Dome, 1=Spiral Vortex, 2=Precision Beam

    public StrikeGUI(RalvoLixPlugin plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        this.inventory = Bukkit.createInventory(this, 54, ChatColor.DARK_BLUE + "NASA ORBITAL TARGETING v7.5");
        this.targetX = player.getLocation().getBlockX();
        this.targetZ = player.getLocation().getBlockZ();
        update();
    }

    public void update() {
        // Every slot is overwritten on each call, so update can be called after any change to
        // redraw the whole menu.
        inventory.clear();
        ItemStack bg = createItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 54; i++) inventory.setItem(i, bg);

        inventory.setItem(4, createItem(Material.BLUE_STAINED_GLASS_PANE, ChatColor.BLUE + "UPLINK STATUS: [CONNECTED]"));
        
        inventory.setItem(19, createItem(Material.PAPER, ChatColor.WHITE + "TARGET X: " + ChatColor.YELLOW + targetX,
            ChatColor.GRAY + "Left-Click: +10 / Right-Click: -10", ChatColor.GRAY + "Shift-Click: +100 / -100"));
        inventory.setItem(21, createItem(Material.PAPER, ChatColor.WHITE + "TARGET Z: " + ChatColor.YELLOW + targetZ,
            ChatColor.GRAY + "Left-Click: +10 / Right-Click: -10", ChatColor.GRAY + "Shift-Click: +100 / -100"));
        
        inventory.setItem(23, createItem(Material.GUNPOWDER, ChatColor.WHITE + "STRIKE DENSITY: " + ChatColor.RED + density,
            ChatColor.GRAY + "Left-Click: +10 / Right-Click: -10"));

        String modeName = switch(strikeType) {
            case 0 -> "MEGA DOME";
            case 1 -> "SPIRAL VORTEX";
            case 2 -> "PRECISION BEAM";
            default -> "UNKNOWN";
        };
        inventory.setItem(25, createItem(Material.BEACON, ChatColor.WHITE + "MODE: " + ChatColor.AQUA + modeName,
            ChatColor.GRAY + "Click to cycle modes"));

        inventory.setItem(40, createItem(Material.RED_CONCRETE, ChatColor.RED + "" + ChatColor.BOLD + "[ INITIATE ORBITAL STRIKE ]",
            ChatColor.DARK_RED + "WARNING: IRREVERSIBLE ACTION"));
        
        inventory.setItem(49, createItem(Material.COMPASS, ChatColor.GREEN + "RESET TO CURRENT LOCATION"));
    }

    public void handleClick(int slot, ClickType click) {
        if (slot == 19) {
            int mod = click.isShiftClick() ? 100 : 10;
            // Shift-left adds 100 and plain left adds 10; any click that is not a left click
            // subtracts instead.
            targetX += click.isLeftClick() ? mod : -mod;
        } else if (slot == 21) {
            int mod = click.isShiftClick() ? 100 : 10;
            targetZ += click.isLeftClick() ? mod : -mod;
        } else if (slot == 23) {
            // Clamped so that at 100 a left click leaves it at 100 and at 10 a right click leaves
            // it at 10.
            density = Math.max(10, Math.min(100, density + (click.isLeftClick() ? 10 : -10)));
        } else if (slot == 25) {
            // Cycles 0, 1, 2, then back to 0.
            strikeType = (strikeType + 1) % 3;
        } else if (slot == 40) {
            // The menu closes before the strike starts, and the return skips update because
            // nothing needs repainting.
            player.closeInventory();
            new StrikeExecutor(plugin, player, targetX, targetZ, density, strikeType).execute();
            return;
        } else if (slot == 49) {
            // Re-reads the player's current block position, which may differ from where the menu
            // was opened.
            targetX = player.getLocation().getBlockX();
            targetZ = player.getLocation().getBlockZ();
        }
        // Clicks on any other slot change nothing but still repaint.
        update();
    }

    private ItemStack createItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        List<String> l = new ArrayList<>();
        // With no lore arguments the item gets an empty lore list.
        for (String s : lore) l.add(s);
        meta.setLore(l);
        item.setItemMeta(meta);
        return item;
    }

    @Override public Inventory getInventory() { return inventory; }
    public void open() { player.openInventory(inventory); }
}
