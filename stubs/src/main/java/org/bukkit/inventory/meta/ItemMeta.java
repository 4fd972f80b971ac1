// Bukkit API stand-in.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {
    void setDisplayName(String name);
    void setLore(List<String> lore);
    PersistentDataContainer getPersistentDataContainer();
}
