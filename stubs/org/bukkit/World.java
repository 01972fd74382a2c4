// Stand-in for the Bukkit API (org.bukkit.World): a world's time, rain and thunder; changes of weather
// go through the server's listeners first, as on a real server.
package org.bukkit;

import org.bukkit.event.weather.ThunderChangeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

public class World {

    private final Server server;
    private final String name;
    private long time;
    private boolean storm;
    private boolean thundering;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This time never wraps at 24000 in this stub, unlike Bukkit, whose getTime gives the time of
     * day from 0 to 23999.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean hasStorm() {
        return storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setStorm(boolean storm) {
        if (this.storm != storm && !server.getPluginManager().callEvent(new WeatherChangeEvent(this, storm)).isCancelled()) {
            this.storm = storm;
        }
    }

    public void setThundering(boolean thundering) {
        if (this.thundering != thundering && !server.getPluginManager().callEvent(new ThunderChangeEvent(this, thundering)).isCancelled()) {
            this.thundering = thundering;
        }
    }

    @Override
    public String toString() {
        return name + " time=" + time + " rain=" + storm + " thunder=" + thundering;
    }
}
