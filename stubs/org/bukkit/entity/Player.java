// Stand-in for the Bukkit API (org.bukkit.entity.Player): a sender standing in a world, an operator or not.
// The messages sent to it are kept until read.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final World world;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();

    public Player(World world, boolean op) {
        this.world = world;
        this.op = op;
    }

    public World getWorld() {
        return world;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** plugin.yml gives tm.admin to operators only; a permission it does not list goes to operators too. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }
}
