/*
 * Cancels lightning strikes in any world whose name is in TimeManager.LightningList, but only
 * while the static Enabled flag is set. Strikes in other worlds pass through unchanged.
 */
package com.solnenia.TimeManager.Listeners;

import com.solnenia.TimeManager.TimeManager;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.LightningStrikeEvent;

public class OnLightningStrikeListener implements Listener{
    @EventHandler
    public void onLightningStrike(LightningStrikeEvent evt){
        if (TimeManager.Enabled == true){
            World mWorld = evt.getWorld();
            if (TimeManager.LightningList.contains(mWorld.getName())){
                evt.setCancelled(true);
            }
        }
    }
}
