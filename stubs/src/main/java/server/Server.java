// Stand-in for a Minecraft server (see README): loads plugins/*.jar; one world, one player, a console;
// 20 ticks a second; prints what happens.
package server;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager, BukkitScheduler {
    public static Server current;
    public static Map<?, ?> loading; // the plugin.yml of the plugin being made

    public final File root = new File(System.getProperty("user.dir"));
    public final Properties properties = new Properties();
    public final FlatWorld world = new FlatWorld();
    public final OnlinePlayer player = new OnlinePlayer();
    public final List<String> out = new ArrayList<>();
    public final List<Recipe> recipes = new ArrayList<>();
    public final Set<Plugin> enabled = new HashSet<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    public Server() {
        current = this;
        try (Reader in = new FileReader(new File(root, "server.properties"))) {
            properties.load(in);
        } catch (IOException absent) {}
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        for (File jar : new File(server.root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        server.enable();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) lines.add(in.nextLine());
            lines.add("stop");
        }).start();
        while (true) {
            try {
                for (String line; (line = lines.poll()) != null; ) if (!server.run(line)) System.exit(0);
                server.tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread.sleep(50);
        }
    }

    public void load(ClassLoader loader) throws Exception {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            loading = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) loading.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        plugin.onLoad();
    }

    public void enable() {
        for (JavaPlugin plugin : plugins) {
            enabled.add(plugin);
            plugin.onEnable();
        }
    }

    public boolean run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "stop" -> {
                for (JavaPlugin plugin : plugins) {
                    plugin.onDisable();
                    enabled.remove(plugin);
                }
                return false;
            }
            case "use" -> call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.inventory.getItemInMainHand()));
            case "click" -> player.click(Integer.parseInt(words[1]), ClickType.valueOf(words[2]));
            case "craft" -> craft(Arrays.copyOfRange(words, 1, 10));
            default -> command(words[0].startsWith("/") ? player : message -> print("[console] " + message), words);
        }
        return true;
    }

    private void command(CommandSender sender, String[] words) {
        String label = words[0].replaceFirst("^/", "");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void craft(String[] materials) {
        Material[] grid = new Material[9];
        for (int i = 0; i < 9; i++) grid[i] = materials[i].equals("AIR") ? null : Material.valueOf(materials[i]);
        for (Recipe recipe : recipes) {
            ItemStack result = ((ShapedRecipe) recipe).craft(grid);
            if (result != null) player.inventory.addItem(result);
        }
    }

    void call(Event event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in listener order, then reflection order, with EventPriority and
                // ignoreCancelled ignored; Bukkit sorts handlers by priority and skips cancelled
                // events for ignoreCancelled handlers.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void tick() {
        ticks++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.next > ticks) continue;
            task.runnable.run();
            if (task.period < 0) task.cancelled = true;
            else task.next = ticks + Math.max(1, task.period);
        }
        tasks.removeIf(task -> task.cancelled);
        world.report();
    }

    public Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task();
        task.runnable = runnable;
        task.next = ticks + Math.max(1, delay);
        task.period = period;
        tasks.add(task);
        return task;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        schedule(task, delay, -1);
        // Returns the number of pending tasks, not an id tied to this task as Bukkit's scheduler
        // returns.
        return tasks.size();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, -1);
    }

    public void reloadData() {
        print("Reloading data packs: " + Arrays.toString(new File(root, world.getName() + "/datapacks").list((dir, name) -> name.endsWith(".zip"))));
    }

    public Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setFilter(record -> {
            print("[" + name + "] " + record.getMessage());
            return false;
        });
        return logger;
    }

    public synchronized void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    public static class Task implements BukkitTask {
        Runnable runnable;
        long next, period;
        public boolean cancelled;
    }

    // the level object behind a world
    public static class Level {
        public final Settings settings = new Settings();
    }

    public static class Settings {
        public int maxTntPerTick = 100;
    }

    public class FlatWorld implements World {
        private final Level level = new Level();
        private final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);
        private final List<Tnt> tnt = new ArrayList<>();

        public Level getHandle() { return level; }
        /**
         * Always 63 whatever the column, where a real world reports its terrain.
         */
        @Override public int getHighestBlockYAt(int x, int z) { return 63; }
        @Override public String getName() { return properties.getProperty("level-name", "world"); }
        @Override public void playSound(Location location, Sound sound, float volume, float pitch) { print("sound " + sound + " at " + location); }

        @Override
        public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
            // Only tallies counts per particle until the next tick's report; location, offsets and
            // extra are ignored.
            particles.merge(particle, count, Integer::sum);
        }

        @Override
        public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
            // Nothing is broken or set alight and true always comes back, where Bukkit makes the
            // explosion and returns false if it is cancelled.
            print("explosion power " + power + " fire " + setFire + " at " + location);
            return true;
        }

        @Override
        public Entity spawnEntity(Location location, EntityType type) {
            // The type is ignored: a primed TNT is made whatever was asked for.
            Tnt primed = new Tnt();
            tnt.add(primed);
            return primed;
        }

        void report() {
            if (!particles.isEmpty()) print("particles " + particles);
            if (!tnt.isEmpty()) {
                IntSummaryStatistics fuse = tnt.stream().mapToInt(primed -> primed.fuse).summaryStatistics();
                print("primed TNT " + tnt.size() + ", fuse " + fuse.getMin() + ".." + fuse.getMax());
            }
            particles.clear();
            tnt.clear();
        }
    }

    static class Tnt implements TNTPrimed {
        int fuse = 80;

        @Override public void setFuseTicks(int fuseTicks) { fuse = fuseTicks; }
        /**
         * Velocity is dropped, where Bukkit would set the entity's motion.
         */
        @Override public void setVelocity(Vector velocity) {}
    }

    public class OnlinePlayer implements Player {
        public final Chest inventory = new Chest(null, 36, "player's inventory");
        private Inventory open;

        @Override public void sendMessage(String message) { print("[to player] " + message); }
        @Override public PlayerInventory getInventory() { return inventory; }
        @Override public World getWorld() { return world; }
        @Override public Location getLocation() { return new Location(world, 3, 64, 5); }

        @Override
        public void closeInventory() {
            if (open != null) print("closed: " + open);
            open = null;
        }

        @Override
        public InventoryView openInventory(Inventory inventory) {
            open = inventory;
            print("opened: " + inventory);
            return new InventoryView() {};
        }

        // an item that no listener keeps in the chest is taken out
        void click(int slot, ClickType click) throws Exception {
            InventoryClickEvent event = new InventoryClickEvent(open, slot, click);
            call(event);
            ItemStack item = open == null ? null : open.getItem(slot);
            if (!event.isCancelled() && item != null) {
                open.setItem(slot, null);
                inventory.addItem(item);
            }
            if (open != null) print("redrawn: " + open);
        }
    }

    // a chest, or the player's inventory with the main hand in slot 0
    public static class Chest implements PlayerInventory {
        private final InventoryHolder holder;
        private final ItemStack[] items;
        private final String title;

        public Chest(InventoryHolder holder, int size, String title) {
            this.holder = holder;
            this.items = new ItemStack[size];
            this.title = title;
        }

        @Override public void clear() { Arrays.fill(items, null); }
        @Override public void setItem(int index, ItemStack item) { items[index] = item; }
        @Override public ItemStack getItem(int index) { return items[index]; }
        @Override public InventoryHolder getHolder() { return holder; }
        @Override public ItemStack getItemInMainHand() { return items[0]; }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
            // Each item fills the first empty slot whole, with no stacking, and the map is always
            // empty; with no empty slot this throws, where Bukkit returns in the map what didn't
            // fit.
            for (ItemStack item : add) current.print("to " + title + ": " + (items[Arrays.asList(items).indexOf(null)] = item));
            return new HashMap<>();
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(title);
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null && items[i].getType() != Material.GRAY_STAINED_GLASS_PANE) text.append("\n  " + i + ": " + items[i]);
            }
            return text.toString();
        }
    }

    public static class Meta implements ItemMeta, PersistentDataContainer {
        private String name;
        private List<String> lore = List.of();
        private final Map<NamespacedKey, Object> data = new HashMap<>();

        @Override public void setDisplayName(String name) { this.name = name; }
        @Override public void setLore(List<String> lore) { this.lore = lore; }
        @Override public PersistentDataContainer getPersistentDataContainer() { return this; }
        @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key, value); }
        /**
         * The type is ignored, so a key stored as any type counts, while Bukkit also requires the
         * stored type to match.
         */
        @Override public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return data.containsKey(key); }
        @Override public String toString() { return "\"" + name + "\" " + lore + (data.isEmpty() ? "" : " tagged " + data.keySet()); }
    }
}
