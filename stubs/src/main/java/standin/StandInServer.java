// Stand-in for a game server: main loads the plug-in jar, then turns input lines into events.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, World, PluginManager, BukkitScheduler {

    public final List<StandInEntity> entities = new ArrayList<>();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Consumer<Event>> handlers = new ArrayList<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long currentTick;

    public static void main(String[] args) throws Exception {
        URL[] jar = {new File(args[0]).toURI().toURL()};
        StandInServer server = load(new URLClassLoader(jar, StandInServer.class.getClassLoader()));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            try {
                server.run(in.nextLine());
                server.live().forEach(System.out::println);
            } catch (NoSuchElementException | IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("Usage: block X Y Z TYPE | player NAME X Y Z [PERMISSION] | hold NAME TYPE AMOUNT"
                        + " | click NAME ACTION X Y Z | hit NAME N | break NAME X Y Z | drop X Y Z TYPE | tick");
            }
        }
    }

    public static StandInServer load(ClassLoader loader) throws Exception {
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        Properties description = new Properties();
        // Reads plugin.yml as Java properties, so only simple key: value lines such as main are
        // understood, not full YAML.
        description.load(loader.getResourceAsStream("plugin.yml"));
        Class<?> main = Class.forName(description.getProperty("main"), true, loader);
        ((JavaPlugin) main.getDeclaredConstructor().newInstance()).onEnable();
        return server;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    public void run(String line) {
        Scanner words = new Scanner(line).useLocale(Locale.ROOT);
        switch (words.next()) {
            case "block":
                blocks.put(at(words), Material.valueOf(words.next()));
                break;
            case "player":
                spawn(new StandInEntity.PlayerEntity(this, words.next(), location(words),
                        words.hasNext() ? words.next() : null));
                break;
            case "hold":
                player(words.next()).getInventory()
                        .setItemInMainHand(new ItemStack(Material.valueOf(words.next()), words.nextInt()));
                break;
            case "click":
                Player player = player(words.next());
                Action action = Action.valueOf(words.next());
                ItemStack item = player.getInventory().getItemInMainHand();
                callEvent(new PlayerInteractEvent(player, action, item.getType() == Material.AIR ? null : item,
                        blockAt(at(words))));
                break;
            case "hit":
                callEvent(new EntityDamageByEntityEvent(player(words.next()), entities.get(words.nextInt() - 1)));
                break;
            case "break":
                Player breaker = player(words.next());
                List<Integer> at = at(words);
                callEvent(new BlockBreakEvent(blockAt(at), breaker));
                blocks.remove(at);
                break;
            case "drop":
                dropItemNaturally(location(words), new ItemStack(Material.valueOf(words.next()), 1));
                break;
            case "tick":
                tick();
                break;
            default:
                throw new IllegalArgumentException(line);
        }
    }

    private static List<Integer> at(Scanner words) {
        return Arrays.asList(words.nextInt(), words.nextInt(), words.nextInt());
    }

    private Location location(Scanner words) {
        return new Location(this, words.nextDouble(), words.nextDouble(), words.nextDouble());
    }

    private Block blockAt(List<Integer> at) {
        return new Block() {
            @Override
            public Material getType() {
                return blocks.getOrDefault(at, Material.AIR);
            }

            @Override
            public World getWorld() {
                return StandInServer.this;
            }

            @Override
            public Location getLocation() {
                return new Location(StandInServer.this, at.get(0), at.get(1), at.get(2));
            }
        };
    }

    private Player player(String name) {
        return (Player) live().stream()
                .filter(entity -> entity instanceof Player && ((Player) entity).getName().equals(name)).findFirst().get();
    }

    public List<Entity> live() {
        return entities.stream().filter(entity -> !entity.removed).collect(Collectors.toList());
    }

    int number(Entity entity) {
        return entities.indexOf(entity) + 1;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        // Compares entity positions with the box, not hitboxes as Bukkit does.
        return live().stream().filter(entity -> Math.abs(entity.getLocation().getX() - location.getX()) <= x
                && Math.abs(entity.getLocation().getY() - location.getY()) <= y
                && Math.abs(entity.getLocation().getZ() - location.getZ()) <= z).collect(Collectors.toList());
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        if (type == EntityType.RABBIT) {
            return spawn(new StandInEntity.RabbitEntity(this, location));
        }
        if (type == EntityType.LEASH_HITCH) {
            // The hitch is moved half a block on each axis through add, which also changes the
            // caller's Location.
            return spawn(new StandInEntity.HitchEntity(this, location.add(0.5, 0.5, 0.5)));
        }
        throw new IllegalArgumentException("Cannot spawn " + type);
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Drops exactly at the location, without Bukkit's random offset, and fires ItemSpawnEvent
        // before returning; the event cannot cancel the drop here.
        Item dropped = spawn(new StandInEntity.ItemEntity(this, location, item));
        callEvent(new ItemSpawnEvent(dropped));
        return dropped;
    }

    private <T extends StandInEntity> T spawn(T entity) {
        entities.add(entity);
        return entity;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public annotated methods are found, and priority, ignoreCancelled and the plugin
        // argument are ignored; handlers run in registration order.
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class)) continue;
            handlers.add(event -> {
                if (!method.getParameterTypes()[0].isInstance(event)) return;
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Override
    public void callEvent(Event event) {
        handlers.forEach(handler -> handler.accept(event));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        // Keyed by the Runnable, so scheduling the same one again replaces its time, and the id
        // returned is its hashCode, not a Bukkit task id.
        tasks.put(task, currentTick + delay);
        return task.hashCode();
    }

    public void tick() {
        currentTick++;
        for (Runnable task : new ArrayList<>(tasks.keySet())) {
            if (tasks.get(task) <= currentTick) {
                tasks.remove(task);
                task.run();
            }
        }
    }
}
