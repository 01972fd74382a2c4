// Stand-in for the plug-in statistics client: its statistics server can't be reached from here, so it
// sends nothing. It ships in the plug-in's jar.
package com.solnenia.TimeManager;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    public Metrics(JavaPlugin plugin) throws IOException {
    }

    public void start() {
    }
}
