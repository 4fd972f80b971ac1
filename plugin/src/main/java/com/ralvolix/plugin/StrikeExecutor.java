/*
 * Draws a vertical particle beam over a chosen column and then sets off one of three TNT patterns
 * at the ground there. execute starts a repeating task that climbs the beam 15 blocks per tick;
 * once it passes height 350 it cancels itself and calls startPayload. startPayload finds the
 * surface, plays the impact effects and picks the pattern from strikeType. All target values are
 * fixed in the constructor, so each instance describes one strike.
 */
package com.ralvolix.plugin;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class StrikeExecutor {
    private final RalvoLixPlugin plugin;
    private final Player player;
    private final double x;
    private final double z;
    private final int density;
    private final int strikeType;
    private final World world;
    private final Random random = new Random();

    public StrikeExecutor(RalvoLixPlugin plugin, Player player, double x, double z, int density, int strikeType) {
        this.plugin = plugin;
        this.player = player;
        // The half-block offset centres the beam and every pattern on the middle of the target
        // block; floor() in startPayload still maps it back to the same block.
        this.x = x + 0.5;
        this.z = z + 0.5;
        this.density = density;
        this.strikeType = strikeType;
        // The world is taken once, at construction, from where the player stood then.
        this.world = player.getWorld();
    }

    public void execute() {
        player.sendMessage(ChatColor.BLUE + "[NASA] " + ChatColor.RED + "ORBITAL STRIKE AUTHORIZED. BEAM ACQUIRING TARGET...");

        new BukkitRunnable() {
            int i = 0;
            public void run() {
                // i advances by 15 per tick, so it jumps from 345 to 360 and this test first
                // succeeds on the 25th run, after particles have been drawn for heights 0 to 359.
                if (i >= 350) {
                    this.cancel();
                    startPayload();
                    return;
                }
                for (int j = 0; j < 15; j++) {
                    Location loc = new Location(world, x, i, z);
                    world.spawnParticle(Particle.END_ROD, loc, 5, 0.1, 0.1, 0.1, 0.05);
                    // GLOW is added only at every fifth height, e.g. 0, 5, 10.
                    if (i % 5 == 0) world.spawnParticle(Particle.GLOW, loc, 4, 0.5, 0.5, 0.5, 0.0);
                    i++;
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void startPayload() {
        // The highest block is looked up in the target column, so the payload lands on whatever
        // surface is there rather than at a fixed height.
        double surfaceY = world.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z));
        Location targetLoc = new Location(world, x, surfaceY, z);

        world.spawnParticle(Particle.EXPLOSION_EMITTER, targetLoc, 20, 3.0, 1.0, 3.0, 0.1);
        world.playSound(targetLoc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 10.0f, 0.5f);
        world.playSound(targetLoc.clone().add(0, 100, 0), Sound.ENTITY_GENERIC_EXPLODE, 10.0f, 0.5f);

        if (strikeType == 0) { // MEGA DOME
            // Ground explosion for the base of the dome
            world.createExplosion(targetLoc, 12f, false, false);
            
            int numRings = 20;
            int baseTntPerRing = density / 2;
            
            for (int r = 1; r <= numRings; r++) {
                double radius = r * 3.5;
                // Outer rings hold more TNT; at density 80 ring 1 gets 40 + 10 = 50 and ring 20
                // gets 40 + 200 = 240, 2900 in all.
                int tntInThisRing = baseTntPerRing + (r * 10); // More TNT as we go out to fill dome
                
                for (int i = 0; i < tntInThisRing; i++) {
                    double angle = 2 * Math.PI * i / tntInThisRing;
                    double offsetX = Math.cos(angle) * radius;
                    double offsetZ = Math.sin(angle) * radius;
                    
                    // Dome curve: higher y for further radius
                    double domeCurve = (radius * radius) / 40.0;
                    // At ring 20 the radius is 70, so domeCurve is 4900 / 40 = 122.5 and the TNT
                    // spawns between y 282.5 and 286.5.
                    Location spawnLoc = new Location(world, x + offsetX, 160 + domeCurve + random.nextInt(5), z + offsetZ);
                    
                    TNTPrimed tnt = (TNTPrimed) world.spawnEntity(spawnLoc, EntityType.TNT);
                    // Stagger the detonation time based on distance to make the "falling dome" effect
                    tnt.setFuseTicks(100 + (int)domeCurve + random.nextInt(40));
                    tnt.setVelocity(new Vector(0, -4.5, 0));
                }
            }
        } 
        else if (strikeType == 1) { // SPIRAL VORTEX
            world.createExplosion(targetLoc, 8f, false, false);
            // At density 80 this spawns 1600 TNT; density 0 would skip the loop entirely, so the
            // division below never runs with zero.
            int totalTnt = density * 20;
            int rotations = 10;
            
            for (int i = 0; i < totalTnt; i++) {
                double progress = (double)i / totalTnt;
                // progress runs from 0 up to just under 1, so the spiral turns 10 times while its
                // radius grows to 30 and its height from 200 to 260.
                double angle = progress * Math.PI * 2 * rotations;
                double radius = progress * 30; // Spiral out and up
                
                Location spawnLoc = new Location(world, x + Math.cos(angle) * radius, 200 + (progress * 60), z + Math.sin(angle) * radius);
                TNTPrimed tnt = (TNTPrimed) world.spawnEntity(spawnLoc, EntityType.TNT);
                tnt.setFuseTicks(80 + (int)(progress * 40)); // Detonate in cascade
                tnt.setVelocity(new Vector(0, -4, 0));
            }
        }
        else { // PRECISION BEAM (Instant)
            // This blast is the only one that sets fire.
            world.createExplosion(targetLoc, 25f, true, false);
            for (int i = 0; i < 20; i++) {
                Location spawnLoc = targetLoc.clone().add(random.nextGaussian() * 2, 2, random.nextGaussian() * 2);
                TNTPrimed tnt = (TNTPrimed) world.spawnEntity(spawnLoc, EntityType.TNT);
                // A fuse of 0 makes the 20 TNT, scattered with a Gaussian spread of about 2
                // blocks, go off at once.
                tnt.setFuseTicks(0);
            }
        }

        world.playSound(targetLoc, Sound.BLOCK_BEACON_ACTIVATE, 10.0f, 2f);
    }
}
