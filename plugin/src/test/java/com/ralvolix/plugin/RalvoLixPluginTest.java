/*
 * Runs the plugin inside the in-process test server, with user.dir pointed at a temporary folder.
 * run feeds console or player lines and returns the last output line, and said searches all
 * output. The tests cover the command, the crafting recipe and the GUI clicks, a strike carried
 * through game ticks, every datapack branch (kept, renamed, downloaded, parked), the TNT limit in
 * files, in worlds and on the delayed re-check, and metrics start-up.
 */
package com.ralvolix.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import server.Server;

class RalvoLixPluginTest {
    /**
     * A spigot.yml whose limit of 100 is below the plugin's target of 10000.
     */
    static final String SPIGOT = "world-settings:\n  default:\n    max-tnt-per-tick: 100\n";

    @TempDir Path root;
    Path zip, spigot;
    Server server;

    @BeforeEach
    void serverFolder() {
        // Points onLoad at the temporary folder. The default download address uses port 1, where
        // nothing listens, so the download fails quickly unless a test sets its own address.
        System.setProperty("user.dir", root.toString());
        System.setProperty("datapack.url", "http://127.0.0.1:1/"); // nothing listens there
        // The expected zip path under the default level name, "world".
        zip = root.resolve("world/datapacks/orbital-strike-cannon.zip");
        spigot = root.resolve("spigot.yml");
    }

    void start() throws Exception {
        server = new Server();
        server.load(getClass().getClassLoader());
        server.enable();
    }

    String run(String... lines) throws Exception {
        for (String line : lines) server.run(line);
        // Returns only the last line the server printed after all the given lines have run.
        return server.out.get(server.out.size() - 1);
    }

    boolean said(String text) {
        return server.out.stream().anyMatch(line -> line.contains(text));
    }

    void writeZip() throws Exception {
        Files.createDirectories(zip.getParent());
        Files.writeString(zip, "PK");
    }

    @Test
    void startLoadsThenEnablesEvenWhenTheDownloadFails() throws Exception {
        start();
        assertTrue(said("Failed to download: "));
        assertEquals("[RalvoLixCannon] Orbital Strike Plugin v1.1 (No Permissions + Crafting) Enabled!", run());
    }

    @Test
    void orbitalGetGivesTheSuitcaseToPlayersOnly() throws Exception {
        start();
        // Both lines run, and only the last reply, the usage line, is compared.
        assertEquals("[to player] §cUsage: /orbital get", run("/orbital give", "orbital get"));
        assertEquals("[to player] §9[NASA] §fOrbital Targeting Suitcase issued.", run("/orbital get"));
        assertTrue(said("inventory: BLACK_SHULKER_BOX \"§f§lORBITAL TARGETING SUITCASE\" [§7NASA JSC Tactical Terminal, §7v7.5 High-Precision Uplink, , "
            + "§eRight-click to open interface, §bCraftable: Iron + Beacon + Obsidian] tagged [is_suitcase]"));
    }

    @Test
    void craftingGivesTheSuitcase() throws Exception {
        start();
        assertTrue(run("craft IRON_INGOT IRON_INGOT IRON_INGOT IRON_INGOT BEACON IRON_INGOT OBSIDIAN OBSIDIAN OBSIDIAN").contains("SUITCASE\""));
    }

    @Test
    void onlyTheSuitcaseOpensTheTerminal() throws Exception {
        start();
        run("use");
        server.player.inventory.setItem(0, new ItemStack(Material.PAPER));
        run("use");
        assertFalse(said("opened"));
        server.player.inventory.clear();
        String chest = run("/orbital get", "use");
        // The chest starts aimed at X 3 and Z 5, with density 80 and mode MEGA DOME. The fire
        // button is in slot 40 and the compass in slot 49.
        assertTrue(chest.matches("(?s)opened: §1NASA ORBITAL TARGETING v7.5\n  4: BLUE_STAINED_GLASS_PANE .*19: PAPER \"§fTARGET X: §e3\".*"
            + "21: PAPER \"§fTARGET Z: §e5\".*23: GUNPOWDER \"§fSTRIKE DENSITY: §c80\".*25: BEACON \"§fMODE: §bMEGA DOME\".*40: RED_CONCRETE.*49: COMPASS.*"), chest);
    }

    @Test
    void clicksAimAndNothingLeavesTheChest() throws Exception {
        start();
        // Traces the aiming steps: X goes from 3 to 13 with a left click and to 113 with a
        // shift-left click, and Z goes from 5 to -5 with a right click and to -105 with a
        // shift-right click.
        String chest = run("/orbital get", "use", "click 19 LEFT", "click 19 SHIFT_LEFT", "click 21 RIGHT", "click 21 SHIFT_RIGHT");
        assertTrue(chest.contains("X: §e113\"") && chest.contains("Z: §e-105\""), chest);
        // Clicking the compass puts the target back to 3 and 5.
        chest = run("click 49 LEFT");
        assertTrue(chest.contains("X: §e3\"") && chest.contains("Z: §e5\""));
        // Density steps up by 10 from 80 and stops at 100: 90, then 100, then 100 again.
        assertTrue(run("click 23 LEFT", "click 23 LEFT", "click 23 LEFT").contains("DENSITY: §c100\""));
        // Ten right clicks from 100 stop at 10: nine steps of 10 reach 10, and the tenth changes
        // nothing.
        assertTrue(run("click 23 RIGHT;".repeat(10).split(";")).contains("DENSITY: §c10\""));
        assertTrue(run("click 25 LEFT").contains("MODE: §bSPIRAL VORTEX"));
        // Three left clicks bring the mode back to MEGA DOME, so the mode cycles through three
        // values.
        assertTrue(run("click 25 LEFT", "click 25 LEFT").contains("MODE: §bMEGA DOME"));
        run("click 53 LEFT");
        // A click on slot 53 is cancelled, so nothing is moved into the player's inventory.
        assertNull(server.player.inventory.getItem(1));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = { // Mega Dome: 20 rings of 80/2 + 10r
        "| power 12.0 fire false at (3.5, 63.0, 5.5) | primed TNT 2900, fuse",
        "click 25 LEFT;click 23 RIGHT | power 8.0 fire false | primed TNT 1400, fuse",
        "click 25 LEFT;click 25 LEFT | power 25.0 fire true | primed TNT 20, fuse 0..0"})
    void strike(String clicks, String explosion, String tnt) throws Exception {
        start();
        run("/orbital get", "use");
        if (clicks != null) run(clicks.split(";"));
        assertEquals("[to player] §9[NASA] §cORBITAL STRIKE AUTHORIZED. BEAM ACQUIRING TARGET...", run("click 40 LEFT"));
        assertTrue(said("closed: "));
        // Advances 25 ticks so the delayed beam and explosion have time to happen.
        for (int i = 0; i < 25; i++) server.tick();
        assertTrue(said("particles {END_ROD=75, GLOW=12}"));
        assertTrue(said("explosion " + explosion));
        assertTrue(said("sound BLOCK_BEACON_ACTIVATE"));
        assertTrue(run().startsWith(tnt));
    }

    @Test
    void activeDatapackIsKeptAndReloaded() throws Exception {
        writeZip();
        start();
        assertTrue(said("Datapack already active."));
        assertTrue(said("Reloading data packs: [orbital-strike-cannon.zip]"));
        // Renaming the level makes the second start resolve the zip under survival/datapacks, and
        // the pack is still reloaded.
        Files.writeString(root.resolve("server.properties"), "level-name=survival");
        Files.move(root.resolve("world"), root.resolve("survival"));
        start();
        assertTrue(said("Reloading data packs: [orbital-strike-cannon.zip]"));
    }

    @Test
    void disabledDatapackIsActivated() throws Exception {
        writeZip();
        // Leaves only the parked copy, so start must rename it back.
        Path disabled = Files.move(zip, zip.resolveSibling("orbital-strike-cannon.zip.disabled"));
        start();
        assertTrue(Files.exists(zip) && !Files.exists(disabled));
    }

    @Test
    void missingDatapackIsDownloaded() throws Exception {
        // Port 0 lets the system pick a free port, which is then passed in through datapack.url.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("PK!".getBytes());
            exchange.close();
        });
        http.start();
        System.setProperty("datapack.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/pack.zip");
        start();
        http.stop(0);
        assertEquals("PK!", Files.readString(zip));
    }

    @Test
    void stopDisablesTheDatapack() throws Exception {
        start();
        run("stop");
        // The first stop runs with no zip present and only logs that there is nothing to disable.
        assertTrue(said("Nothing to disable (zip not found at " + zip + ")"));
        writeZip();
        start();
        // The second stop copies the zip to the parked name, and the copy keeps the same content.
        assertEquals("[RalvoLixCannon] Datapack disabled (copy + deleteOnExit).", run("stop"));
        assertEquals("PK", Files.readString(zip.resolveSibling("orbital-strike-cannon.zip.disabled")));
    }

    @Test
    void configFilesGetTheTntLimit() throws Exception {
        Files.writeString(spigot, SPIGOT);
        String high = SPIGOT.replace("100", "20000");
        Files.writeString(root.resolve("paper-global.yml"), high);
        start();
        // spigot.yml goes from 100 to 10000, paper-global.yml at 20000 is left unchanged, and the
        // missing file is not created.
        assertTrue(Files.readString(spigot).startsWith(SPIGOT.replace("100", "10000")));
        assertEquals(high, Files.readString(root.resolve("paper-global.yml")));
        assertFalse(Files.exists(root.resolve("paper-world-defaults.yml")));
    }

    @Test
    void worldsGetTheTntLimit() throws Exception {
        start();
        // Checks the reflective field path through the world's handle.
        assertEquals(10000, server.world.getHandle().settings.maxTntPerTick);
    }

    @Test
    void checkAfter100TicksWritesTheLimitBack() throws Exception {
        Files.writeString(spigot, SPIGOT);
        start();
        Files.writeString(spigot, SPIGOT.replace("100", "50"));
        // 100 ticks lets the delayed re-check run after the file has been lowered to 50.
        for (int i = 0; i < 100; i++) server.tick();
        assertTrue(said("VERIFY spigot.yml: max-tnt-per-tick=50 (target=10000)"));
        assertTrue(Files.readString(spigot).contains("max-tnt-per-tick: 10000"));
    }

    @Test
    void metricsStart() throws Exception {
        start();
        assertTrue(Files.readString(root.resolve("plugins/bStats/config.yml")).contains("serverUuid: "));
    }
}
