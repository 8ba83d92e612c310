/*
 * Maps a key to a list of waiting tasks. offer locks on the list itself, so any other code
 * touching that list must synchronize on the same list.
 */
package app.download;

import java.util.HashMap;
import java.util.LinkedList;

import kotlinx.coroutines.scheduling.h_2;

/**
 * Lists of tasks waiting under a key (DispatchTask 12 adds to them).
 */
public final class TaskQueueRegistry {
    public final HashMap<String, LinkedList<h_2>> queues = new HashMap<>();

    public static void offer(LinkedList<h_2> waitingTasks, h_2 task) {
        synchronized (waitingTasks) {
            waitingTasks.add(task);
        }
    }
}
