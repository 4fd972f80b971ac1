/*
 * Keeps a Minecraft server ready for an orbital-strike datapack and hands players a tagged
 * suitcase item that opens the targeting screen. onLoad finds the world folder from
 * server.properties, raises max-tnt-per-tick in the config files and in public static fields, and
 * makes sure the datapack zip exists: it keeps an active zip, renames a parked ".zip.disabled"
 * copy back, or downloads one. onEnable registers the command, listener and recipe, starts
 * metrics, reloads data if the zip is present, pushes the TNT limit into loaded worlds and
 * schedules a re-check of spigot.yml. onDisable or the JVM shutdown hook parks the zip again, once
 * per instance. The paths set in onLoad are read by onEnable, and the suitcase key must exist
 * before any suitcase is built.
 */
package com.ralvolix.plugin;

import org.bstats.bukkit.Metrics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class RalvoLixPlugin extends JavaPlugin implements CommandExecutor {

    /**
     * Null until onEnable runs. getSuitcaseItem and StrikeListener both read it, so no suitcase
     * can be built or recognised before the plugin is enabled.
     */
    public static NamespacedKey SUITCASE_KEY;

    private static final int BSTATS_PLUGIN_ID = 29169;
    /**
     * This is only the default address. handleDatapack reads the system property datapack.url
     * first and falls back to this value.
     */
    private static final String DATAPACK_URL =
        "https://datapacks.example/releases/v7/Orbital-Strike-Cannon-V7-datapack.zip";
    /**
     * The same base name gives both files: "orbital-strike-cannon.zip" is the active pack and
     * "orbital-strike-cannon.zip.disabled" is the parked copy.
     */
    private static final String DATAPACK_NAME = "orbital-strike-cannon";

    /**
     * Both paths are set only in onLoad. They stay null if onLoad never ran, which handleDatapack
     * and disableDatapack check for.
     */
    private Path datapackZip;
    private Path datapackDisabled;
    /**
     * Set by the first disableDatapack call, so onDisable and the shutdown hook between them park
     * the datapack at most once.
     */
    private boolean datapackDisabledFlag = false;

    @Override
    public void onLoad() {
        // The server root is the process working directory, so the test can point the whole plugin
        // at a temporary folder by changing user.dir.
        Path serverRoot = Path.of(System.getProperty("user.dir"));
        getLogger().info("Server root: " + serverRoot.toAbsolutePath());
        Properties props = new Properties();
        // If server.properties is missing or unreadable, props stays empty and the level falls
        // back to "world". For example, level-name=survival gives
        // survival/datapacks/orbital-strike-cannon.zip.
        try (InputStream in = Files.newInputStream(serverRoot.resolve("server.properties"))) { props.load(in); } catch (IOException ignored) {}
        String level = props.getProperty("level-name", "world");

        datapackZip = serverRoot.resolve(level).resolve("datapacks").resolve(DATAPACK_NAME + ".zip");
        datapackDisabled = serverRoot.resolve(level).resolve("datapacks").resolve(DATAPACK_NAME + ".zip.disabled");

        // The config files are edited before the datapack is prepared. Each step logs its own
        // failures, so one failing step does not stop the other.
        setMaxTntPerTick(serverRoot);
        handleDatapack();

        // This runs at JVM exit even when onDisable was never called. The flag check here and the
        // synchronized method keep the copy to a single run.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!datapackDisabledFlag) disableDatapack(true);
        }));
    }

    @Override
    public void onEnable() {
        // Must come before registerSuitcaseRecipe, because the recipe result is built by
        // getSuitcaseItem, which tags the item with this key.
        SUITCASE_KEY = new NamespacedKey(this, "is_suitcase");
        
        // The command "orbital" must be declared in the plugin descriptor; otherwise getCommand
        // returns null here.
        getCommand("orbital").setExecutor(this);
        Bukkit.getPluginManager().registerEvents(new StrikeListener(this), this);
        
        // Register Crafting Recipe: Iron + Beacon + Obsidian
        registerSuitcaseRecipe();

        new Metrics(this, BSTATS_PLUGIN_ID);
        // Data is reloaded only when handleDatapack left a zip in place. After a failed download
        // the file is deleted, so this step is skipped.
        if (Files.exists(datapackZip)) {
            try {
                Bukkit.reloadData();
                getLogger().info("Datapack loaded.");
            } catch (Exception e) {
                getLogger().warning("reloadData() failed: " + e.getMessage());
            }
        }
        // The target 10000 matches the one setMaxTntPerTick writes. The check runs once, 100 ticks
        // after enable.
        scheduleTntVerification(10000, Path.of(System.getProperty("user.dir")));
        // Only worlds already loaded at enable time are covered. A world loaded later gets no
        // reflective change.
        applyTntToWorlds(10000);

        getLogger().info("Orbital Strike Plugin v1.1 (No Permissions + Crafting) Enabled!");
    }

    private void registerSuitcaseRecipe() {
        NamespacedKey recipeKey = new NamespacedKey(this, "suitcase_recipe");
        // The result is a freshly tagged suitcase, so a crafted one opens the screen exactly like
        // one from /orbital get.
        ShapedRecipe recipe = new ShapedRecipe(recipeKey, getSuitcaseItem());

        // Crafting pattern:
        // I I I
        // I B I
        // O O O
        recipe.shape("III", "IBI", "OOO");
        // Row by row the pattern needs five iron ingots, one beacon in the centre and three
        // obsidian along the bottom row.
        recipe.setIngredient('I', Material.IRON_INGOT);
        recipe.setIngredient('B', Material.BEACON);
        recipe.setIngredient('O', Material.OBSIDIAN);

        Bukkit.addRecipe(recipe);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get no reply. Returning true stops Bukkit from
        // printing the descriptor's usage text.
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        // Only a first argument of "get", in any letter case, hands out a suitcase. No arguments,
        // or any other first argument, gets the red usage line.
        if (args.length > 0 && args[0].equalsIgnoreCase("get")) {
            player.getInventory().addItem(getSuitcaseItem());
            player.sendMessage(ChatColor.BLUE + "[NASA] " + ChatColor.WHITE + "Orbital Targeting Suitcase issued.");
            return true;
        }

        player.sendMessage(ChatColor.RED + "Usage: /orbital get");
        return true;
    }

    /**
     * Every call builds a new stack. The listener identifies the suitcase only by the byte stored
     * under SUITCASE_KEY; the display name and lore are just text for the player.
     */
    public ItemStack getSuitcaseItem() {
        ItemStack item = new ItemStack(Material.BLACK_SHULKER_BOX);
        ItemMeta meta = item.getItemMeta();
        // If there is no meta, the plain box is returned without the tag, and the listener will
        // not treat it as a suitcase.
        if (meta != null) {
            meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "ORBITAL TARGETING SUITCASE");
            meta.setLore(Arrays.asList(
                ChatColor.GRAY + "NASA JSC Tactical Terminal",
                ChatColor.GRAY + "v7.5 High-Precision Uplink",
                "",
                ChatColor.YELLOW + "Right-click to open interface",
                ChatColor.AQUA + "Craftable: Iron + Beacon + Obsidian"
            ));
            // The listener only tests whether the key is present with type BYTE and never reads
            // the value 1. The type here must match the one it checks.
            meta.getPersistentDataContainer().set(SUITCASE_KEY, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    @Override
    public void onDisable() {
        getLogger().info("Disable triggered...");
        // Passing false makes disableDatapack report through the plugin logger rather than the
        // console streams.
        disableDatapack(false);
    }

    private void handleDatapack() {
        if (datapackZip == null) return;
        // Makes the datapacks folder so a download can write into it. If this fails, the error
        // only shows up later as a failed move or copy.
        try { Files.createDirectories(datapackZip.getParent()); } catch (IOException ignored) {}
        // The order of preference is: keep an active zip, then rename a parked copy, then
        // download. Each branch returns, so only one of them runs.
        if (Files.exists(datapackZip)) {
            getLogger().info("Datapack already active.");
            return;
        }
        if (Files.exists(datapackDisabled)) {
            try {
                // The move has no replace option. That is fine because the check just above proved
                // no zip exists at this point.
                Files.move(datapackDisabled, datapackZip);
                getLogger().info("Datapack activated (disabled → zip).");
            } catch (IOException e) {
                getLogger().severe("Failed to activate: " + e.getMessage());
            }
            return;
        }
        getLogger().info("Downloading datapack...");
        try {
            // The whole response body is streamed into the zip, replacing any file already there.
            try (InputStream in = new URL(System.getProperty("datapack.url", DATAPACK_URL)).openStream()) {
                Files.copy(in, datapackZip, StandardCopyOption.REPLACE_EXISTING);
            }
            getLogger().info("Datapack downloaded.");
        } catch (Exception e) {
            // Removes any partly written file, so the next start does not find a broken zip and
            // take it as already active. The result of delete is ignored.
            datapackZip.toFile().delete();
            getLogger().severe("Failed to download: " + e.getMessage());
        }
    }

    /**
     * Synchronized because both the shutdown-hook thread and the server thread can call it. The
     * flag makes every call after the first return at once.
     */
    private synchronized void disableDatapack(boolean fromHook) {
        if (datapackDisabledFlag || datapackZip == null) return;
        // The flag is set before the copy, so a copy that fails is not tried again by the other
        // caller.
        datapackDisabledFlag = true;
        if (Files.exists(datapackZip)) {
            try {
                // Copying instead of moving leaves the pack in place while the server runs.
                // deleteOnExit removes the zip when the JVM ends, so the next onLoad finds only
                // ".zip.disabled" and renames it back.
                Files.copy(datapackZip, datapackDisabled, StandardCopyOption.REPLACE_EXISTING);
                datapackZip.toFile().deleteOnExit();
                String msg = "Datapack disabled (copy + deleteOnExit).";
                // From the hook, messages go to standard output and error with a fixed prefix
                // instead of the plugin logger.
                if (fromHook) System.out.println("[RalvoLixCannon] " + msg);
                else getLogger().info(msg);
            } catch (IOException e) {
                String msg = "Failed to disable: " + e.getMessage();
                if (fromHook) System.err.println("[RalvoLixCannon] " + msg);
                else getLogger().severe(msg);
            }
        } else if (!fromHook) {
            getLogger().info("Nothing to disable (zip not found at " + datapackZip + ")");
        }
    }

    private void setMaxTntPerTick(Path serverRoot) {
        int target = 10000;
        String[] files = {"spigot.yml", "paper-world-defaults.yml", "paper-global.yml"};
        // Every path is tried in every file. getInt falls back to the target when a path is absent
        // or not a number, so only numeric values below 10000 are raised. For example, spigot.yml
        // holding 100 becomes 10000, while paper-global.yml holding 20000 is left alone.
        String[] paths = {"world-settings.default.max-tnt-per-tick", "world-settings.defaults.max-tnt-per-tick",
                          "max-tnt-per-tick"};

        for (String fileName : files) {
            File cfgFile = new File(serverRoot.toFile(), fileName);
            // Missing files are skipped and never created.
            if (!cfgFile.exists()) continue;
            try {
                YamlConfiguration cfg = YamlConfiguration.loadConfiguration(cfgFile);
                boolean changed = false;
                for (String path : paths) {
                    int cur = cfg.getInt(path, target);
                    if (cur < target) { cfg.set(path, target); changed = true; }
                }
                if (changed) {
                    cfg.save(cfgFile);
                    // Reads the file back after saving and reports OK as soon as any of the paths
                    // reads 10000. Otherwise it reports the value read from the last path.
                    YamlConfiguration verify = YamlConfiguration.loadConfiguration(cfgFile);
                    int v = 0;
                    for (String path : paths) { v = verify.getInt(path, 0); if (v == target) break; }
                    getLogger().info(fileName + " write: " + (v == target ? "OK (" + target + ")" : "FAIL (" + v + ")"));
                }
            } catch (Exception e) {
                getLogger().warning(fileName + " error: " + e.getMessage());
            }
        }

        // Попытка изменить static поля через рефлексию
        for (String clsName : new String[]{"org.spigotmc.SpigotConfig", "io.papermc.paper.configuration.GlobalConfiguration"}) {
            try {
                Class<?> cls = Class.forName(clsName);
                // getFields returns public fields only, inherited ones included. A field that is
                // not static or that is final throws here, and the catch below then abandons the
                // remaining fields of that class. A class that is not present is skipped silently.
                for (Field f : cls.getFields()) {
                    if (f.getName().toLowerCase().contains("tnt") && f.getType() == int.class) {
                        f.setInt(null, target);
                        getLogger().info("Static field " + clsName + "." + f.getName() + " = " + target);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    private void scheduleTntVerification(int target, Path serverRoot) {
        // Runs once on the main thread, 100 ticks after scheduling.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> verifyTnt(target, serverRoot), 100L);
    }

    private void applyTntToWorlds(int target) {
        for (World w : Bukkit.getWorlds()) {
            try {
                // getHandle is looked up reflectively. A world without it throws, and the catch
                // below logs the error for that world only.
                Object serverLevel = w.getClass().getMethod("getHandle").invoke(w);
                Class<?> slClass = serverLevel.getClass();
                boolean found = false;
                // Walks the handle's class and all its superclasses. Every non-null field value is
                // examined one level deep: its public methods and the fields declared on its own
                // runtime class.
                while (slClass != null) {
                    for (Field f : slClass.getDeclaredFields()) {
                        f.setAccessible(true);
                        Object val = f.get(serverLevel);
                        if (val == null) continue;
                        Class<?> vc = val.getClass();
                        // method с int параметром
                        for (Method m : vc.getMethods()) {
                            // Any public method whose name contains "tnt", in any case, and takes
                            // a single int is called with the target, for example a setter that
                            // takes the per-tick limit.
                            if (m.getName().toLowerCase().contains("tnt") && m.getParameterCount() == 1
                                && m.getParameterTypes()[0] == int.class) {
                                m.invoke(val, target);
                                getLogger().info("World " + w.getName() + ": " + vc.getSimpleName()
                                    + "." + m.getName() + "(" + target + ")");
                                found = true;
                            }
                        }
                        // поля типа maxTntPerTick
                        for (Field ff : vc.getDeclaredFields()) {
                            // Only fields declared on the value's own class are matched, not
                            // inherited ones. The test relies on this path reaching
                            // settings.maxTntPerTick.
                            if (ff.getName().toLowerCase().contains("tnt") && (ff.getType() == int.class || ff.getType() == Integer.class)) {
                                ff.setAccessible(true);
                                ff.set(val, target);
                                getLogger().info("World " + w.getName() + ": field " + vc.getSimpleName()
                                    + "." + ff.getName() + " = " + target);
                                found = true;
                            }
                        }
                    }
                    slClass = slClass.getSuperclass();
                }
                // found is tracked per world and is set by either a method call or a field write.
                if (!found) getLogger().info("World " + w.getName() + ": no TNT field/method found");
            } catch (Exception e) {
                // An exception stops the search for this world where it happened. Changes already
                // made to it stay in place.
                getLogger().info("World " + w.getName() + ": " + e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
    }

    private void verifyTnt(int target, Path serverRoot) {
        File spigotFile = new File(serverRoot.toFile(), "spigot.yml");
        if (!spigotFile.exists()) return;
        try {
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(spigotFile);
            // A missing or non-numeric value reads as -1, which is below the target, so the value
            // is written in. In the test, a value edited to 50 is rewritten as 10000.
            int v = cfg.getInt("world-settings.default.max-tnt-per-tick", -1);
            getLogger().info("VERIFY spigot.yml: max-tnt-per-tick=" + v + " (target=" + target + ")");
            if (v < target) {
                cfg.set("world-settings.default.max-tnt-per-tick", target);
                cfg.save(spigotFile);
                getLogger().info("Re-applied to spigot.yml (was " + v + ")");
            }
        } catch (Exception e) {
            getLogger().warning("VERIFY error: " + e.getMessage());
        }
    }
}
