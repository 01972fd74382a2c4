// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler): repeating tasks run on the server's
// ticks, first after their delay, then every period, until cancelled.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long currentTick;

    private static final class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastId, new Task(task, currentTick + delay, period));
        return lastId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /** One server tick: runs the tasks that are due, as a server does after moving its worlds on. */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (task.next <= currentTick && tasks.containsKey(entry.getKey())) {
                task.next += Math.max(1, task.period);
                try {
                    task.runnable.run();
                } catch (RuntimeException ex) {
                    Logger.getLogger("Scheduler").log(Level.WARNING, "Task #" + entry.getKey() + " generated an exception", ex);
                }
            }
        }
    }
}
