// Bukkit API stand-in.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import server.Server;

public final class Bukkit {
    private Bukkit() {}

    public static PluginManager getPluginManager() { return Server.current; }
    public static BukkitScheduler getScheduler() { return Server.current; }
    public static boolean addRecipe(Recipe recipe) { return Server.current.recipes.add(recipe); }
    public static Inventory createInventory(InventoryHolder owner, int size, String title) { return new Server.Chest(owner, size, title); }
    public static void reloadData() { Server.current.reloadData(); }
    /**
     * Always a single world, the test server's, whereas Bukkit lists every loaded world.
     */
    public static List<World> getWorlds() { return List.of(Server.current.world); }
    public static Collection<? extends Player> getOnlinePlayers() { return List.of(Server.current.player); }
    /**
     * Online mode, version and name are fixed values here. Bukkit reports the server's real
     * settings and build.
     */
    public static boolean getOnlineMode() { return false; }
    public static String getVersion() { return "stand-in"; }
    public static String getName() { return "stand-in server"; }
}
