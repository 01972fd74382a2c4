package com.solnenia.TimeManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.solnenia.TimeManager.Config.ConfigManager;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in on the stand-in server, loaded through plugin.yml as the start command does. */
class TimeManagerTest {

    /**
     * JUnit gives each test method its own empty folder, so no config.yml or .tm file carries over
     * from one test to the next.
     */
    @TempDir
    File folder;
    Server server;
    World world;
    World nether;
    Player op;

    /**
     * A second call, as in stopSavesDataAndStartPutsItBack, makes new World and Player objects
     * over the same folder, so these fields must not be held across a restart.
     */
    private void start() throws Exception {
        server = new Server(folder, "world", "world_nether");
        world = server.getWorld("world");
        nether = server.getWorld("world_nether");
        op = new Player(world, true);
    }

    /**
     * Clearing first keeps only this command's replies, joined by newlines; a command that replies
     * nothing gives the empty string.
     */
    private String run(Player sender, String line) {
        sender.getMessages().clear();
        server.dispatchCommand(sender, line);
        return String.join("\n", sender.getMessages());
    }

    private String run(String line) {
        return run(op, line);
    }

    /**
     * The server gives the plug-in folder/plugins/ plus the name in plugin.yml as its data folder;
     * data("") is that folder itself, made here before any file is written into it.
     */
    private Path data(String file) {
        return folder.toPath().resolve("plugins/TimeManager/" + file);
    }

    private String config() throws Exception {
        return Files.readString(data("config.yml"));
    }

    @Test
    void startWritesDefaultConfig() throws Exception {
        start();
        server.loadPlugin();
        assertEquals("Enabled: false\nSchedulerTicks: 200\n", config());
    }

    @Test
    void startKeepsConfigAndPinsOnItsSchedule() throws Exception {
        // The file exists before the plug-in loads, so the check below shows the plug-in reads it
        // and does not write defaults over it.
        Files.createDirectories(data(""));
        Files.writeString(data("config.yml"), "Enabled: true\nSchedulerTicks: 20\n");
        start();
        server.loadPlugin();
        assertEquals("Enabled: true\nSchedulerTicks: 20\n", config());
        run("timemanager settime 1000");
        // The pinning task first runs on tick 60 and then every SchedulerTicks ticks. After 59
        // ticks the time has drifted from 1000 to 1059, and tick 60 sets it back to 1000. With a
        // period of 20 it drifts to 1019, and tick 80 pins it again.
        server.tick(59);
        assertEquals(1059, world.getTime());
        server.tick(1);
        assertEquals(1000, world.getTime());
        server.tick(19);
        assertEquals(1019, world.getTime());
        server.tick(1);
        assertEquals(1000, world.getTime());
    }

    @Test
    void stopSavesDataAndStartPutsItBack() throws Exception {
        start();
        server.loadPlugin();
        run("timemanager settime 6000");
        run("timemanager weather world");
        run("timemanager thunder world_nether");
        run("timemanager lightning world");
        // stop calls onDisable, which must leave the four list files behind.
        server.stop();
        for (String file : List.of("WorldsTime.tm", "WeatherList.tm", "ThunderList.tm", "LightningList.tm")) {
            assertTrue(Files.exists(data(file)), file);
        }

        start();
        // These storms start before the plug-in loads, while no listener can cancel them. So the
        // checks below show that loading alone clears rain in world and both rain and thunder in
        // world_nether, and sets world's new clock from 0 to the stored 6000.
        world.setStorm(true);
        nether.setStorm(true);
        nether.setThundering(true);
        server.loadPlugin();
        assertEquals(Map.of("world", 6000), TimeManager.WorldsTime);
        assertEquals(List.of(List.of("world"), List.of("world_nether"), List.of("world")),
                List.of(TimeManager.WeatherList, TimeManager.ThunderList, TimeManager.LightningList));
        assertEquals(6000, world.getTime());
        assertFalse(world.hasStorm());
        assertFalse(nether.hasStorm() || nether.isThundering());
    }

    @Test
    void aboutAndHelp() throws Exception {
        start();
        server.loadPlugin();
        assertEquals("\u00a79TimeManager 1.0 developped by ExampleDev.\n\nThe plugin is currently Disabled", run("timemanager about"));
        String help = run("timemanager help");
        assertEquals(7, help.lines().count());
        assertTrue(help.contains("/timemanager settime [time] [world] - Set Time to block for world"));
    }

    @Test
    void enableAndDisable() throws Exception {
        start();
        server.loadPlugin();
        run("timemanager settime 1000");
        // The settime above was still stored, yet 60 ticks move the time freely from 1000 to 1060,
        // so nothing is pinned while disabled.
        assertEquals("\u00a7cTimeManager: This plugin is not enabled", run("timemanager disable"));
        server.tick(60);
        assertEquals(1060, world.getTime());

        assertEquals("\u00a7aTimeManager: Enabled", run("timemanager enable"));
        assertTrue(config().contains("Enabled: true"));
        assertEquals("\u00a7cTimeManager: Already enabled", run("timemanager enable"));
        server.tick(60);
        assertEquals(1000, world.getTime());

        assertEquals("\u00a7aTimeManager: Disabled", run("timemanager disable"));
        assertTrue(config().contains("Enabled: false"));
        // After disabling, 300 free ticks give 1000 + 300 = 1300, so the task no longer pins.
        server.tick(300);
        assertEquals(1300, world.getTime());

        // disable writes the key that is read, so enabling again leaves no stray key behind
        run("timemanager enable");
        assertEquals("Enabled: true\nSchedulerTicks: 200\n", config());
    }

    @Test
    void setTimeAndRemoveTime() throws Exception {
        start();
        server.loadPlugin();
        run("timemanager enable");
        // Without a world argument the command acts on the world the sender stands in.
        assertEquals("\u00a7aTimeManager: Time changed for world", run("timemanager settime 6000"));
        assertEquals(6000, world.getTime());
        assertEquals("\u00a7aTimeManager: Time changed for world_nether", run("timemanager settime 13000 world_nether"));
        assertEquals(13000, nether.getTime());
        server.tick(60);
        assertEquals(6000, world.getTime());
        assertEquals(13000, nether.getTime());

        assertEquals("\u00a7aTimeManager: Time removed for world", run("timemanager removetime"));
        assertEquals("\u00a7aTimeManager: Time removed for world_nether", run("timemanager removetime world_nether"));
        // The task would be due again on tick 260, 200 ticks after tick 60, so both worlds run
        // freely only because their times were removed: 6000 + 200 and 13000 + 200.
        server.tick(200);
        assertEquals(6200, world.getTime());
        assertEquals(13200, nether.getTime());
    }

    @Test
    void weatherBlocksRainInListedWorlds() throws Exception {
        start();
        server.loadPlugin();
        world.setStorm(true);
        world.setThundering(true);
        // Adding a world clears its rain and thunder at once, even while the plug-in is disabled.
        assertEquals("\u00a7aTimeManager: Weather Disabled for world", run("timemanager weather"));
        assertFalse(world.hasStorm() || world.isThundering());

        // nothing is cancelled while the plug-in is disabled
        world.setStorm(true);
        assertTrue(world.hasStorm());
        run("timemanager enable");
        // Rain may stop in a listed world; only a change to rain is cancelled.
        world.setStorm(false);
        assertFalse(world.hasStorm());
        world.setStorm(true);
        assertFalse(world.hasStorm());
        nether.setStorm(true);
        assertTrue(nether.hasStorm());

        // Typing the command again for a listed world takes it off the list.
        assertEquals("\u00a7aTimeManager: Weather Enabled for world", run("timemanager weather world"));
        world.setStorm(true);
        assertTrue(world.hasStorm());
    }

    @Test
    void thunderBlocksThunderInListedWorlds() throws Exception {
        start();
        server.loadPlugin();
        world.setStorm(true);
        world.setThundering(true);
        // the form without a world clears the storm and thunder in progress, as the weather command does
        assertEquals("\u00a7aTimeManager: Thunder Disabled for world", run("timemanager thunder"));
        assertFalse(world.hasStorm() || world.isThundering());

        // nothing is cancelled while the plug-in is disabled
        world.setThundering(true);
        assertTrue(world.isThundering());
        run("timemanager enable");
        world.setThundering(false);
        assertFalse(world.isThundering());
        world.setThundering(true);
        // Thunder cannot start in a listed world; world_nether is not listed and keeps its
        // thunder.
        assertFalse(world.isThundering());
        nether.setThundering(true);
        assertTrue(nether.isThundering());
        // Rain may start here, because world is only on the thunder list.
        world.setStorm(true);

        // enabling only takes the world off the list: the rain in progress goes on
        assertEquals("\u00a7aTimeManager: Thunder Enabled for world", run("timemanager thunder world"));
        assertTrue(world.hasStorm());
        world.setThundering(true);
        assertTrue(world.isThundering());
    }

    @Test
    void lightningBlocksLightningInListedWorlds() throws Exception {
        start();
        server.loadPlugin();
        // Lightning in a listed world still strikes until the plug-in is enabled.
        assertEquals("\u00a7aTimeManager: Lightning Disabled for world_nether", run("timemanager lightning world_nether"));
        assertTrue(server.strikeLightning(nether));
        run("timemanager enable");
        assertFalse(server.strikeLightning(nether));
        assertTrue(server.strikeLightning(world));
        assertEquals("\u00a7aTimeManager: Lightning Enabled for world_nether", run("timemanager lightning world_nether"));
        assertTrue(server.strikeLightning(nether));
    }

    @Test
    void commandErrors() throws Exception {
        start();
        server.loadPlugin();
        assertEquals("\u00a7cMissing arguments. Type /help for help.", run("timemanager"));
        assertEquals("\u00a7cTimeManager: Unknow command.", run("timemanager dance"));
        Player guest = new Player(world, false);
        for (String sub : List.of("enable", "disable", "settime 1", "removetime", "weather", "thunder", "lightning")) {
            assertEquals("\u00a7cPermission denied", run(guest, "timemanager " + sub), sub);
        }
        assertEquals("\u00a7cTimeManager: Invalid Time value", run("timemanager settime noon"));
        assertEquals("\u00a7cUsage: /timemanager settime [time] [world]", run("timemanager settime"));
        // An unknown world name is refused before anything is stored.
        for (String sub : List.of("settime 1 nowhere", "weather nowhere", "thunder nowhere", "lightning nowhere")) {
            assertEquals("\u00a7cTimeManager: World not exist.", run("timemanager " + sub), sub);
        }
        // removetime gives no reply at all for an unknown world.
        assertEquals("", run("timemanager removetime nowhere"));
        // the console stands in no world, so the forms without one can't use the sender's world
        List<String> said = new ArrayList<>();
        CommandSender console = new CommandSender() {
            public void sendMessage(String message) {
                said.add(message);
            }

            public boolean hasPermission(String permission) {
                return true;
            }
        };
        for (String sub : List.of("settime 1", "removetime", "weather", "thunder", "lightning")) {
            server.dispatchCommand(console, "timemanager " + sub);
        }
        // Five forms are typed but exactly four replies come back, all this error, so one form
        // answers nothing; the check after it shows that none of them stored anything.
        assertEquals(Collections.nCopies(4, "\u00a7cTimeManager: Error..."), said);
        assertTrue(TimeManager.WorldsTime.isEmpty() && TimeManager.WeatherList.isEmpty()
                && TimeManager.ThunderList.isEmpty() && TimeManager.LightningList.isEmpty());
    }

    @Test
    void pinningSkipsStoredWorldsThatAreNotLoaded() throws Exception {
        Files.createDirectories(data(""));
        // The stored map names a world the server does not have, next to one it has.
        ConfigManager.save(new HashMap<>(Map.of("unloaded", 500, "world", 1000)), data("WorldsTime.tm").toString());
        start();
        server.loadPlugin();
        run("timemanager enable");
        // Tick 60 pins world to 1000 even though unloaded is still in the map.
        server.tick(60);
        assertEquals(1000, world.getTime());
        server.stop();
        // Saving on stop keeps the entry for the world that was never loaded.
        assertEquals(Map.of("unloaded", 500, "world", 1000), ConfigManager.load(data("WorldsTime.tm").toString()));
    }
}
