// Stand-in for the Bukkit API (org.bukkit.event.weather.WeatherChangeEvent): rain starting or stopping.
package org.bukkit.event.weather;

import org.bukkit.World;

public class WeatherChangeEvent extends WeatherEvent {

    private final boolean to;

    public WeatherChangeEvent(World world, boolean to) {
        super(world);
        this.to = to;
    }

    public boolean toWeatherState() {
        return to;
    }
}
