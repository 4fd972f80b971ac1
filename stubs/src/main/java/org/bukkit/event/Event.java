// Bukkit API stand-in.
package org.bukkit.event;

/**
 * Has no getHandlers or HandlerList, which every real Bukkit event must provide.
 */
public abstract class Event {
}
