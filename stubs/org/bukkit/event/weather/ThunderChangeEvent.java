// Stand-in for the Bukkit API (org.bukkit.event.weather.ThunderChangeEvent): thunder starting or stopping.
package org.bukkit.event.weather;

import org.bukkit.World;

public class ThunderChangeEvent extends WeatherEvent {

    private final boolean to;

    public ThunderChangeEvent(World world, boolean to) {
        super(world);
        this.to = to;
    }

    public boolean toThunderState() {
        return to;
    }
}
