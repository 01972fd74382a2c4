/*
 * Cancels thunder from starting in worlds listed in TimeManager.ThunderList while the plugin is
 * enabled. Changes that end thunder (toThunderState false) are never cancelled, so thunder can
 * still clear.
 */
package com.solnenia.TimeManager.Listeners;

import com.solnenia.TimeManager.TimeManager;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.ThunderChangeEvent;

public class OnThunderChangeListener implements Listener{
    @EventHandler
    public void onThunderChange(ThunderChangeEvent evt){
        if (TimeManager.Enabled == true && evt.toThunderState()){
            World mWorld = evt.getWorld();
            if (TimeManager.ThunderList.contains(mWorld.getName())){
                evt.setCancelled(true);
            }
        }
    }
}
