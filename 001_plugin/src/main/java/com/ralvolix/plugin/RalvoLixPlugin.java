package com.ralvolix.plugin;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class RalvoLixPlugin extends JavaPlugin implements CommandExecutor {

    public static NamespacedKey SUITCASE_KEY;

    @Override
    public void onEnable() {
        SUITCASE_KEY = new NamespacedKey(this, "is_suitcase");
        
        getCommand("orbital").setExecutor(this);
        Bukkit.getPluginManager().registerEvents(new StrikeListener(this), this);
        
        // Register Crafting Recipe: Iron + Beacon + Obsidian
        registerSuitcaseRecipe();
        
        getLogger().info("Orbital Strike Plugin v1.1 (No Permissions + Crafting) Enabled!");
    }

    private void registerSuitcaseRecipe() {
        NamespacedKey recipeKey = new NamespacedKey(this, "suitcase_recipe");
        ShapedRecipe recipe = new ShapedRecipe(recipeKey, getSuitcaseItem());

        // Crafting pattern:
        // I I I
        // I B I
        // O O O
        recipe.shape("III", "IBI", "OOO");
        recipe.setIngredient('I', Material.IRON_INGOT);
        recipe.setIngredient('B', Material.BEACON);
        recipe.setIngredient('O', Material.OBSIDIAN);

        Bukkit.addRecipe(recipe);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        if (args.length > 0 && args[0].equalsIgnoreCase("get")) {
            player.getInventory().addItem(getSuitcaseItem());
            player.sendMessage(ChatColor.BLUE + "[NASA] " + ChatColor.WHITE + "Orbital Targeting Suitcase issued.");
            return true;
        }

        player.sendMessage(ChatColor.RED + "Usage: /orbital get");
        return true;
    }

    public ItemStack getSuitcaseItem() {
        ItemStack item = new ItemStack(Material.BLACK_SHULKER_BOX);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "ORBITAL TARGETING SUITCASE");
            meta.setLore(Arrays.asList(
                ChatColor.GRAY + "NASA JSC Tactical Terminal",
                ChatColor.GRAY + "v7.5 High-Precision Uplink",
                "",
                ChatColor.YELLOW + "Right-click to open interface",
                ChatColor.AQUA + "Craftable: Iron + Beacon + Obsidian"
            ));
            meta.getPersistentDataContainer().set(SUITCASE_KEY, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }
}
