// Start of the stand-in Bukkit server: makes its worlds in server/, loads and enables the plug-in, reads
// commands from standard input until stop, then disables the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Main {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("server"), "world", "world_nether", "world_the_end");
        server.loadPlugin();
        // Commands are typed as an operator standing in world.
        Player player = new Player(server.getWorld("world"), true);
        // "console timemanager ..." types the command at the server console, which stands in no world.
        CommandSender console = new CommandSender() {
            public void sendMessage(String message) {
                System.out.println(message);
            }

            public boolean hasPermission(String permission) {
                return true;
            }
        };
        System.out.println("Ready: [console] timemanager ..., weather <world> clear|rain|thunder, lightning <world>, tick <n>, worlds, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split("\\s+");
            World world = words.length > 1 ? server.getWorld(words[1]) : null;
            switch (words[0]) {
                case "":
                    break;
                case "console":
                    server.dispatchCommand(console, line.trim().substring(7));
                    break;
                case "worlds":
                    server.getWorlds().forEach(System.out::println);
                    break;
                case "tick":
                    server.tick(Long.parseLong(words[1]));
                    server.getWorlds().forEach(System.out::println);
                    break;
                case "weather":
                case "lightning":
                    if (world == null) {
                        System.out.println("No such world");
                    } else if (words[0].equals("lightning")) {
                        System.out.println(server.strikeLightning(world) ? "Lightning struck " + world.getName() : "Lightning cancelled in " + world.getName());
                    } else {
                        world.setStorm(!words[2].equals("clear"));
                        world.setThundering(words[2].equals("thunder"));
                        System.out.println(world);
                    }
                    break;
                default:
                    if (!server.dispatchCommand(player, line)) {
                        System.out.println("Unknown command");
                    }
                    player.getMessages().forEach(System.out::println);
                    player.getMessages().clear();
            }
        }
        server.stop();
    }
}
