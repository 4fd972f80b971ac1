// Bukkit API stand-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import server.Server;

public abstract class BukkitRunnable implements Runnable {
    private Server.Task task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return task = Server.current.schedule(this, delay, period); }
    /**
     * Before scheduling this throws NullPointerException, while Bukkit throws
     * IllegalStateException.
     */
    public void cancel() { task.cancelled = true; }
}
