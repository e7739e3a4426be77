/**
 * Stand-in for the maker's APM library task manager (not served here): runs the tasks it is given,
 * one at a time in order, and keeps those it ran so a test can read them.
 */
package com.q1.sdk.apm.task;

import com.q1.sdk.apm.bean.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<Task> mDone = Collections.synchronizedList(new ArrayList<>());

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Task task) {
        mExecutor.execute(() -> {
            task.run();
            mDone.add(task);
        });
    }

    public List<Task> done() {
        synchronized (mDone) {
            return new ArrayList<>(mDone);
        }
    }
}
