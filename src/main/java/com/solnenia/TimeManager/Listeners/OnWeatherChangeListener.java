/*
 * Cancels rain from starting in worlds listed in TimeManager.WeatherList while the plugin is
 * enabled. Changes that stop rain (toWeatherState false) are always allowed, so a world can still
 * become clear.
 */
package com.solnenia.TimeManager.Listeners;

import com.solnenia.TimeManager.TimeManager;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;

public class OnWeatherChangeListener implements Listener{
    @EventHandler
    public void onWeatherChange(WeatherChangeEvent evt){
        if (TimeManager.Enabled == true && evt.toWeatherState()){
            World mWorld = evt.getWorld();
            if (TimeManager.WeatherList.contains(mWorld.getName())){
                evt.setCancelled(true);
            }
        }
    }
}
