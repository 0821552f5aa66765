// Stand-in for a Bukkit server: loads plugins from plugin.yml, keeps online players, dispatches
// commands, fires PlayerJoinEvent and ticks the scheduler 20 times a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    // The permissions that plugin.yml gives by default, which players hold.
    public final List<String> permissions = new ArrayList<>();
    // Every line printed, player messages as "[name] message".
    public final List<String> log = new ArrayList<>();
    public final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    private class User implements Player {
        private final String name;

        User(String name) {
            this.name = name;
        }

        // The offline-mode UUID.
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }
    }

    public Server(File folder) {
        this.folder = folder;
        // Each new Server overwrites the static one, where Bukkit.setServer throws once a server
        // is set.
        Bukkit.server = this;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    // Creates plugin.yml's main class from the loader, gives it plugins/<name>/ and enables it.
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + yml.get("name")), ((Map<String, ?>) yml.get("commands")).keySet());
        ((Map<String, Map<String, ?>>) yml.get("permissions")).forEach((name, permission) -> {
            // Only default: true counts here; Bukkit also reads op, not op and false, and gives a
            // permission without a default to operators.
            if (Boolean.TRUE.equals(permission.get("default"))) {
                permissions.add(name);
            }
        });
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public Player join(String name) {
        User player = new User(name);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    private void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    // Loads plugins/*.jar, then runs console lines until "stop" or the end of input.
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
            server.console.sendMessage("Enabled " + jar.getName());
        }
        // One thread runs the ticks and the console lines, as a server's main thread does.
        ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
        main.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] words = line.split(" ", 3);
            String command = line;
            try {
                main.submit(() -> {
                    switch (words[0]) {
                        case "join": server.join(words[1]); break;
                        case "quit": server.players.remove(words[1]); break;
                        case "as": server.dispatch(server.players.get(words[1]), words[2]); break;
                        default: server.dispatch(server.console, command);
                    }
                }).get();
            } catch (ExecutionException e) {
                System.out.println(e.getCause());
            }
        }
        main.submit(server::stop).get();
        System.exit(0);
    }
}
