// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {
    /**
     * Only these ten of Bukkit's colour and format codes exist here.
     */
    BLUE('9'), WHITE('f'), RED('c'), BOLD('l'), GRAY('7'), YELLOW('e'), AQUA('b'), DARK_BLUE('1'), GREEN('a'), DARK_RED('4');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }
}
