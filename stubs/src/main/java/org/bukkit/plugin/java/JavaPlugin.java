// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import server.Server;

public abstract class JavaPlugin implements Plugin {
    /**
     * Reads plugin.yml from Server.loading at construction, where Bukkit takes it from the
     * plugin's own class loader.
     */
    private final Map<?, ?> yml = Server.loading;
    private final String name = String.valueOf(yml.get("name"));
    private final File dataFolder = new File(Server.current.root, "plugins/" + name);
    private final PluginDescriptionFile description = new PluginDescriptionFile(String.valueOf(yml.get("version")));
    private final Logger logger = Server.current.logger(name);
    private final Map<?, ?> declared = (Map<?, ?>) yml.get("commands");
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public void onLoad() {}
    public void onEnable() {}
    public void onDisable() {}

    public File getDataFolder() { return dataFolder; }
    public PluginDescriptionFile getDescription() { return description; }
    public Logger getLogger() { return logger; }
    public boolean isEnabled() { return Server.current.enabled.contains(this); }

    public PluginCommand getCommand(String name) {
        return !declared.containsKey(name) ? null : commands.computeIfAbsent(name, n -> new PluginCommand());
    }
}
