// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    /**
     * Only six of the real World methods are declared. Anything else a caller needs is absent
     * here.
     */
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    void playSound(Location location, Sound sound, float volume, float pitch);
    int getHighestBlockYAt(int x, int z);
    boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks);
    Entity spawnEntity(Location location, EntityType type);
    String getName();
}
