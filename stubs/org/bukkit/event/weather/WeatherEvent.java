// Stand-in for the Bukkit API (org.bukkit.event.weather.WeatherEvent): an event in a world that a listener
// may cancel.
package org.bukkit.event.weather;

import org.bukkit.World;

public abstract class WeatherEvent {

    private final World world;
    private boolean cancelled;

    protected WeatherEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
