// Stand-in for the Bukkit server (org.bukkit.Server): holds the worlds it is made with, loads the plug-in
// that plugin.yml names, hands typed commands to it, strikes lightning and moves time on tick by tick.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.weather.LightningStrikeEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File folder;
    private final List<World> worlds = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;

    public Server(File folder, String... worldNames) {
        this.folder = folder;
        for (String name : worldNames) {
            new File(folder, name).mkdirs();
            worlds.add(new World(this, name));
        }
    }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Loads the plug-in whose plugin.yml is on the class path, then enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    /** A typed command line, without its slash; false when no plug-in lists the command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        if (!plugin.getDescription().getCommands().containsKey(words[0])) {
            return false;
        }
        return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** True when the lightning struck, false when a listener cancelled it. */
    public boolean strikeLightning(World world) {
        // Bukkit strikes through World.strikeLightning, which returns the strike itself, not
        // whether it was cancelled.
        return !pluginManager.callEvent(new LightningStrikeEvent(world)).isCancelled();
    }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            for (World world : worlds) {
                world.setTime(world.getTime() + 1);
            }
            scheduler.tick();
        }
    }
}
