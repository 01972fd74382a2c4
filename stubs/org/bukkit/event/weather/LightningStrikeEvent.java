// Stand-in for the Bukkit API (org.bukkit.event.weather.LightningStrikeEvent): lightning about to strike.
package org.bukkit.event.weather;

import org.bukkit.World;

public class LightningStrikeEvent extends WeatherEvent {

    public LightningStrikeEvent(World world) {
        super(world);
    }
}
