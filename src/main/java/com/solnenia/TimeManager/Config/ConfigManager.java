/*
 * Connects the plugin's config file and four serialized data files with static state kept on
 * TimeManager. Initialize seeds the default keys, the getters read them, and SetEnabled writes
 * both the config and the static flag. LoadDataFiles reads a world-to-time map and three
 * world-name lists into TimeManager's static fields, then applies them to the worlds currently
 * loaded. SaveDataFiles writes the same four fields back to the same file names through the shared
 * load and save helpers, which use Java object serialization.
 */
package com.solnenia.TimeManager.Config;

import com.solnenia.TimeManager.TimeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.World;

public class ConfigManager {

    /**
     * Source of the config, the data folder, the plugin name for log lines and the server used to
     * look up worlds.
     */
    TimeManager plugin;

    public ConfigManager(TimeManager plugin){
        this.plugin = plugin;
    }

    public void Initialize(){
        plugin.getConfig().addDefault("Enabled", false);
        plugin.getConfig().addDefault("SchedulerTicks", 200L);
        // copyDefaults(true) copies only the defaults whose keys are missing into the live config.
        // A first run therefore gets Enabled false and SchedulerTicks 200, while values a user
        // already set are kept; saveConfig writes the result to disk.
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();
    }

    public boolean Enabled(){
        return plugin.getConfig().getBoolean("Enabled");
    }

    public long SchedulerTicks(){
        return plugin.getConfig().getLong("SchedulerTicks");
    }

    /**
     * Updates both the stored config value and the static flag the listeners check on every event.
     * The change takes effect at once, and saveConfig keeps it across restarts.
     */
    public void SetEnabled(boolean Enabled){
        if (Enabled){
            plugin.getConfig().set("Enabled", true);
            TimeManager.Enabled = true;
        }else{
            plugin.getConfig().set("Enabled", false);
            TimeManager.Enabled = false;
        }
        plugin.saveConfig();
    }

    /**
     * A file is read only if it exists. A missing file leaves its static field unchanged, so the
     * loops below run over whatever that field already held. Read or deserialization errors
     * propagate to the caller.
     */
    public void LoadDataFiles() throws Exception{
        if (new File(plugin.getDataFolder() + "/" + "WorldsTime.tm").exists()){
            TimeManager.log.log(Level.INFO, "[ {0} ] Load Worlds Time", plugin.getName());
            // The cast is unchecked, so the map's key and value types are not verified at this
            // point.
            TimeManager.WorldsTime = (HashMap<String, Integer>) load(plugin.getDataFolder() + "/" + "WorldsTime.tm");
        }
        if (new File(plugin.getDataFolder() + "/" + "WeatherList.tm").exists()){
            TimeManager.log.log(Level.INFO, "[ {0} ] Load WeatherList", plugin.getName());
            TimeManager.WeatherList = (List<String>) load(plugin.getDataFolder() + "/" + "WeatherList.tm");
        }
        if (new File(plugin.getDataFolder() + "/" + "ThunderList.tm").exists()){
            TimeManager.log.log(Level.INFO, "[ {0} ] Load ThunderList", plugin.getName());
            TimeManager.ThunderList = (List<String>) load(plugin.getDataFolder() + "/" + "ThunderList.tm");
        }
        if (new File(plugin.getDataFolder() + "/" + "LightningList.tm").exists()){
            TimeManager.log.log(Level.INFO, "[ {0} ] Load LightningList", plugin.getName());
            TimeManager.LightningList = (List<String>) load(plugin.getDataFolder() + "/" + "LightningList.tm");
        }
        // Time
        TimeManager.log.log(Level.INFO, "[ {0} ] Set Time for worlds", plugin.getName());
        // Names of worlds that are not loaded make getWorld return null and are skipped, but their
        // entries stay in the map.
        for(Map.Entry<String, Integer> mWorldsTime : TimeManager.WorldsTime.entrySet()){
            World mWorld = plugin.getServer().getWorld(mWorldsTime.getKey());
            if (mWorld != null)
                mWorld.setTime(mWorldsTime.getValue());
        }
        // Weather
        TimeManager.log.log(Level.INFO, "[ {0} ] Disable Weather for worlds", plugin.getName());
        // Listed worlds have storm and thunder cleared at once; the weather listener then cancels
        // any attempt to start rain again.
        for(String mWeather : TimeManager.WeatherList){
            World mWorld = plugin.getServer().getWorld(mWeather);
            if (mWorld != null){
                mWorld.setStorm(false);
                mWorld.setThundering(false);
            }
        }
        // Thunder
        TimeManager.log.log(Level.INFO, "[ {0} ] Disable Thunder for worlds", plugin.getName());
        // This loop clears both storm and thunder, the same as the weather loop.
        for(String mThunder : TimeManager.ThunderList){
            World mWorld = plugin.getServer().getWorld(mThunder);
            if (mWorld != null){
                mWorld.setStorm(false);
                mWorld.setThundering(false);
            }
        }
        // Lightning
        TimeManager.log.log(Level.INFO, "[ {0} ] Disable Lightning for worlds", plugin.getName());
        // Lightning-listed worlds also get storm and thunder cleared, not just strike
        // cancellation.
        for(String mLightning : TimeManager.LightningList){
            World mWorld = plugin.getServer().getWorld(mLightning);
            if (mWorld != null){
                mWorld.setStorm(false);
                mWorld.setThundering(false);
            }
        }
    }

    /**
     * Each call overwrites the file that LoadDataFiles reads under the same name. An exception
     * stops the remaining saves.
     */
    public void SaveDataFiles() throws Exception{
        // Time
        TimeManager.log.log(Level.INFO, "[ {0} ] Save Worlds Time", plugin.getName());
        save(TimeManager.WorldsTime, plugin.getDataFolder() + "/" + "WorldsTime.tm");
        // Weather
        TimeManager.log.log(Level.INFO, "[ {0} ] Save WeatherList", plugin.getName());
        save(TimeManager.WeatherList, plugin.getDataFolder() + "/" + "WeatherList.tm");
        // Thunder
        TimeManager.log.log(Level.INFO, "[ {0} ] Save ThunderList", plugin.getName());
        save(TimeManager.ThunderList, plugin.getDataFolder() + "/" + "ThunderList.tm");
        // Lightning
        TimeManager.log.log(Level.INFO, "[ {0} ] Save LightningList", plugin.getName());
        save(TimeManager.LightningList, plugin.getDataFolder() + "/" + "LightningList.tm");
    }

     /**
      * Try-with-resources closes the stream even when readObject throws.
      */
     public static Object load(String path) throws Exception{
        try(ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path))){
            return ois.readObject();
        }
     }

     /**
      * Creates or truncates the file at path. Every object in the graph must be Serializable, or
      * writeObject throws NotSerializableException.
      */
     public static void save(Object obj, String path) throws Exception{
         try(ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path))){
            oos.writeObject(obj);
            oos.flush();
         }
     }
}
