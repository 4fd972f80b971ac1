// Bukkit API stand-in.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    /**
     * Unlike Bukkit's BYTE, this constant has no type or conversion methods.
     */
    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() {};
}
