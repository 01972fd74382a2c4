/*
 * A Bukkit plugin that pins chosen worlds to a fixed time of day and keeps lists of worlds where
 * weather, thunder or lightning are switched off. onEnable loads the config through ConfigManager,
 * creates the shared static collections, loads the data files, registers three listeners and, when
 * enabled, starts a repeating task. The /timemanager command edits those static collections and
 * starts or cancels the task. Each run of the task sets every world named in WorldsTime back to
 * its stored tick. onDisable cancels the task and saves the data files through ConfigManager.
 */
package com.solnenia.TimeManager;

import com.solnenia.TimeManager.Config.ConfigManager;
import com.solnenia.TimeManager.Listeners.OnLightningStrikeListener;
import com.solnenia.TimeManager.Listeners.OnThunderChangeListener;
import com.solnenia.TimeManager.Listeners.OnWeatherChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class TimeManager extends JavaPlugin {

    // Config
    public final ConfigManager Conf = new ConfigManager(this);
    // Logger
    public static final Logger log = Logger.getLogger("Minecraft");
    // Var time block
    public static boolean Enabled;
    // Time ticks
    public static long Ticks;
    /**
     * Names of worlds where weather is switched off; the weather command adds a name when
     * disabling and removes it when enabling.
     */
    public static List<String> WeatherList;
    /**
     * Names of worlds where thunder is switched off, toggled by the thunder command the same way.
     */
    public static List<String> ThunderList;
    /**
     * Names of worlds where lightning is switched off, toggled by the lightning command.
     */
    public static List<String> LightningList;
    /**
     * Maps a world name to the tick time it is held at; settime puts entries, removetime deletes
     * them, and the repeating task reads them.
     */
    public static HashMap<String, Integer> WorldsTime;
    /**
     * Id of the repeating task, or -1 when no task is recorded; enable and disable check it so at
     * most one task is started by them.
     */
    private static int TaskId;
    /**
     * Assigned in onEnable and read for the name and version in log lines and the about text.
     */
    private static PluginDescriptionFile Pdf;

    @Override
    public void onEnable() {
        try {
            // Initialize runs first because Enabled() and SchedulerTicks() are read from the
            // config straight after it.
            Conf.Initialize();
            // Set values
            Enabled = Conf.Enabled();
            Ticks = Conf.SchedulerTicks();
            WeatherList = new ArrayList<String>();
            ThunderList = new ArrayList<String>();
            LightningList = new ArrayList<String>();
            WorldsTime = new HashMap<>();
            // Starting at -1 marks that no task exists yet, so the enable command will start one
            // later if the plugin begins disabled.
            TaskId = -1;
            Pdf = getDescription();
            // Runs only after the lists and map are assigned, so they are non-null objects by the
            // time it is called.
            Conf.LoadDataFiles();

            getServer().getPluginManager().registerEvents(new OnWeatherChangeListener(), this);
            getServer().getPluginManager().registerEvents(new OnThunderChangeListener(), this);
            getServer().getPluginManager().registerEvents(new OnLightningStrikeListener(), this);

            // When the config says disabled, no task is started here; the enable command starts it
            // later.
            if (Enabled) {
                StartScheduler();
            }
            log.log(Level.INFO, "[{0}] {1} enabled.", new Object[]{Pdf.getName(), Pdf.getVersion()});

        } catch (Exception ex) {
            // Any failure during setup is logged at SEVERE and swallowed, so the plugin stays
            // loaded with whatever fields were set before the failure.
            Logger.getLogger(TimeManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Kept in its own try block so a setup failure above does not stop metrics from starting;
        // an IOException from it is ignored.
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Failed to submit the stats :-(
        }
    }

    @Override
    public void onDisable() {
        // Cleared first so the task body does nothing even if it runs before the cancel takes
        // effect.
        Enabled = false;
        if (TaskId != -1) {
            getServer().getScheduler().cancelTask(TaskId);
        }
        try {
            // Saving happens after the task is cancelled; a failure here is logged and disabling
            // still completes.
            Conf.SaveDataFiles();
        } catch (Exception ex) {
            Logger.getLogger(TimeManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        log.log(Level.INFO, "{0} {1} disabled.", new Object[]{Pdf.getName(), Pdf.getVersion()});

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        // Any other command name returns false, so Bukkit treats it as not handled by this plugin.
        if ("timemanager".equals(command.getName())) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Missing arguments. Type /help for help.");
                return true;
            }
            // Only the subcommand is lowercased, so "Enable" and "enable" match; world names in
            // later arguments are used as typed.
            switch (args[0].toLowerCase()) {
                case "about":
                    // Reports the config's enabled value from Conf.Enabled() rather than the
                    // static Enabled flag.
                    sender.sendMessage(ChatColor.BLUE + "TimeManager " + Pdf.getVersion() + " developped by ExampleDev.\n\nThe plugin is currently " + (Conf.Enabled() ? "Enabled" : "Disabled"));
                    return true;
                case "help":
                    sender.sendMessage(ChatColor.RED + "/timemanager enable - Enable Time Manager");
                    sender.sendMessage(ChatColor.RED + "/timemanager disable - Disable Time Manager");
                    sender.sendMessage(ChatColor.RED + "/timemanager settime [time] [world] - Set Time to block for world");
                    sender.sendMessage(ChatColor.RED + "/timemanager removetime [world] - Remove Time to block for world");
                    sender.sendMessage(ChatColor.RED + "/timemanager weather [world] - Disable Weather for world");
                    sender.sendMessage(ChatColor.RED + "/timemanager thunder [world] - Disable Thunder for world");
                    sender.sendMessage(ChatColor.RED + "/timemanager lightning [world] - Disable Lightning for world");
                    return true;
                case "enable":
                    if (!sender.hasPermission("tm.admin")) {
                        sender.sendMessage(ChatColor.RED + "Permission denied");
                        return true;
                    }
                    // The check reads the static Enabled flag, while the change is made through
                    // Conf.SetEnabled.
                    if (Enabled) {
                        sender.sendMessage(ChatColor.RED + "TimeManager: Already enabled");
                    } else {
                        Conf.SetEnabled(true);
                        // Starts a task only when none is recorded, so repeated enables do not
                        // stack several repeating tasks.
                        if (TaskId == -1) {
                            StartScheduler();
                        }
                        sender.sendMessage(ChatColor.GREEN + "TimeManager: Enabled");
                    }
                    return true;
                case "disable":
                    if (!sender.hasPermission("tm.admin")) {
                        sender.sendMessage(ChatColor.RED + "Permission denied");
                        return true;
                    }
                    if (!Enabled) {
                        sender.sendMessage(ChatColor.RED + "TimeManager: This plugin is not enabled");
                    } else {
                        Conf.SetEnabled(false);
                        getConfig().set("Enabled", false);
                        if (TaskId != -1) {
                            getServer().getScheduler().cancelTask(TaskId);
                        }
                        // Reset after cancelling so a later enable passes the TaskId == -1 check
                        // and schedules a fresh task.
                        TaskId = -1;
                        sender.sendMessage(ChatColor.GREEN + "TimeManager: Disabled");
                    }
                    return true;
                case "settime":
                    if (!sender.hasPermission("tm.admin")) {
                        sender.sendMessage(ChatColor.RED + "Permission denied");
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Usage: /timemanager settime [time] [world]");
                        return true;
                    }
                    int Time;
                    try {
                        // Anything that is not a plain integer, such as "day" or "6000.5", is
                        // rejected; negative values and values above a day's length are passed
                        // through unchanged.
                        Time = Integer.parseInt(args[1]);
                    } catch (Exception ex) {
                        sender.sendMessage(ChatColor.RED + "TimeManager: Invalid Time value");
                        return true;
                    }
                    // Exactly three arguments name a world; two or four and more fall through to
                    // the sender's own world, so "/timemanager settime 6000" typed at the console
                    // ends with the Error message.
                    if (args.length == 3) {
                        World mWorld = getServer().getWorld(args[2]);
                        if (mWorld != null) {
                            mWorld.setTime(Time);
                            // Keyed by world name, so setting a world twice replaces its earlier
                            // time; the task then keeps forcing this value.
                            WorldsTime.put(mWorld.getName(), Time);
                            sender.sendMessage(ChatColor.GREEN + "TimeManager: Time changed for " + mWorld.getName());
                        } else {
                            sender.sendMessage(ChatColor.RED + "TimeManager: World not exist.");
                        }
                    } else {
                        World mWorld = sender instanceof Player ? ((Player) sender).getWorld() : null;
                        if (mWorld != null) {
                            mWorld.setTime(Time);
                            WorldsTime.put(mWorld.getName(), Time);
                            sender.sendMessage(ChatColor.GREEN + "TimeManager: Time changed for " + mWorld.getName());
                        } else {
                            sender.sendMessage(ChatColor.RED + "TimeManager: Error...");
                        }
                    }
                    return true;
                case "removetime":
                    if (!sender.hasPermission("tm.admin")) {
                        sender.sendMessage(ChatColor.RED + "Permission denied");
                        return true;
                    }
                    // With two arguments the named world is used, otherwise the sender's world;
                    // when the world is unknown or has no stored time, no message is sent at all.
                    if (args.length == 2) {
                        World mWorld = getServer().getWorld(args[1]);
                        if (mWorld != null && WorldsTime.containsKey(mWorld.getName())) {
                            // Only stops the task from resetting this world; the world keeps its
                            // current time and clock flow resumes from there.
                            WorldsTime.remove(mWorld.getName());
                            sender.sendMessage(ChatColor.GREEN + "TimeManager: Time removed for " + mWorld.getName());
                        }
                    } else {
                        World mWorld = sender instanceof Player ? ((Player) sender).getWorld() : null;
                        if (mWorld != null && WorldsTime.containsKey(mWorld.getName())) {
                            WorldsTime.remove(mWorld.getName());
                            sender.sendMessage(ChatColor.GREEN + "TimeManager: Time removed for " + mWorld.getName());
                        }
                    }
                    return true;
                case "weather":
                    if (!sender.hasPermission("tm.admin")) {
                        sender.sendMessage(ChatColor.RED + "Permission denied");
                        return true;
                    }
                    // Each call toggles: a world already in the list is removed (weather allowed
                    // again), otherwise it is added.
                    if (args.length == 2) {
                        World mWorld = getServer().getWorld(args[1]);
                        if (mWorld != null) {
                            if (WeatherList.contains(mWorld.getName())) {
                                WeatherList.remove(mWorld.getName());
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Weather Enabled for " + mWorld.getName());
                            } else {
                                WeatherList.add(mWorld.getName());
                                // Disabling also ends any storm and thunder at once; re-enabling
                                // changes only the list and leaves the sky as it is.
                                mWorld.setStorm(false);
                                mWorld.setThundering(false);
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Weather Disabled for " + mWorld.getName());
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "TimeManager: World not exist.");
                        }
                    } else {
                        World mWorld = sender instanceof Player ? ((Player) sender).getWorld() : null;
                        if (mWorld != null) {
                            if (WeatherList.contains(mWorld.getName())) {
                                WeatherList.remove(mWorld.getName());
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Weather Enabled for " + mWorld.getName());
                            } else {
                                WeatherList.add(mWorld.getName());
                                mWorld.setStorm(false);
                                mWorld.setThundering(false);
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Weather Disabled for " + mWorld.getName());
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "TimeManager: Error...");
                        }
                    }
                    return true;
                case "thunder":
                    if (!sender.hasPermission("tm.admin")) {
                        sender.sendMessage(ChatColor.RED + "Permission denied");
                        return true;
                    }
                    if (args.length == 2) {
                        World mWorld = getServer().getWorld(args[1]);
                        if (mWorld != null) {
                            // As with weather, disabling also clears the current storm and thunder;
                            // enabling only changes the list.
                            if (ThunderList.contains(mWorld.getName())) {
                                ThunderList.remove(mWorld.getName());
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Thunder Enabled for " + mWorld.getName());
                            } else {
                                ThunderList.add(mWorld.getName());
                                mWorld.setStorm(false);
                                mWorld.setThundering(false);
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Thunder Disabled for " + mWorld.getName());
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "TimeManager: World not exist.");
                        }
                    } else {
                        World mWorld = sender instanceof Player ? ((Player) sender).getWorld() : null;
                        if (mWorld != null) {
                            if (ThunderList.contains(mWorld.getName())) {
                                ThunderList.remove(mWorld.getName());
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Thunder Enabled for " + mWorld.getName());
                            } else {
                                ThunderList.add(mWorld.getName());
                                mWorld.setStorm(false);
                                mWorld.setThundering(false);
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Thunder Disabled for " + mWorld.getName());
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "TimeManager: Error...");
                        }
                    }
                    return true;
                case "lightning":
                    if (!sender.hasPermission("tm.admin")) {
                        sender.sendMessage(ChatColor.RED + "Permission denied");
                        return true;
                    }
                    if (args.length == 2) {
                        World mWorld = getServer().getWorld(args[1]);
                        if (mWorld != null) {
                            // Unlike weather and thunder, toggling lightning changes only the list
                            // and makes no change to the world itself.
                            if (LightningList.contains(mWorld.getName())) {
                                LightningList.remove(mWorld.getName());
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Lightning Enabled for " + mWorld.getName());
                            } else {
                                LightningList.add(mWorld.getName());
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Lightning Disabled for " + mWorld.getName());
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "TimeManager: World not exist.");
                        }
                    } else {
                        World mWorld = sender instanceof Player ? ((Player) sender).getWorld() : null;
                        if (mWorld != null) {
                            if (LightningList.contains(mWorld.getName())) {
                                LightningList.remove(mWorld.getName());
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Lightning Enabled for " + mWorld.getName());
                            } else {
                                LightningList.add(mWorld.getName());
                                sender.sendMessage(ChatColor.GREEN + "TimeManager: Lightning Disabled for " + mWorld.getName());
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "TimeManager: Error...");
                        }
                    }
                    return true;
                default:
                    // Unmatched subcommands still return true, so Bukkit does not print the
                    // command's usage text.
                    sender.sendMessage(ChatColor.RED + "TimeManager: Unknow command.");
                    return true;
            }
        } else {
            // not this plugin's command
            return false;
        }
    }

    // Scheduled task
    public void StartScheduler() {
        // Logged at INFO each time a task is started, from onEnable or from the enable command.
        log.info("DEBUG: ============Scheduler started==============");
        // Runs on the server's main thread, first after 60 ticks and then every Ticks ticks; for
        // example with Ticks set to 20 a world held at 6000 is put back to 6000 about once a
        // second.
        TaskId = getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                // Checked on every run, so clearing Enabled makes the task do nothing even before
                // it is cancelled.
                if (Enabled) {
                    for (Map.Entry<String, Integer> mWorldsTime : WorldsTime.entrySet()) {
                        // Worlds are looked up by name each run; a world that is not loaded is
                        // skipped but its entry stays in the map.
                        World mWorld = getServer().getWorld(mWorldsTime.getKey());
                        if (mWorld != null) {
                            mWorld.setTime(mWorldsTime.getValue());
                        }
                    }
                }
            }
        }, 60L, Ticks);
    }

}
