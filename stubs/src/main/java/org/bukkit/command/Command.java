// Bukkit API stand-in.
package org.bukkit.command;

/**
 * Has no name, aliases or abstract execute method, unlike Bukkit's Command.
 */
public abstract class Command {
}
