/*
 * Routes downloads to one TaskHandler per task class. Handlers are registered by class, start and
 * stop go through all of them in registration order, and each task is added and listed through the
 * handler of its class. Every method locks the manager, so registration and routing never
 * interleave.
 */
package com.kg.v1.download;

import android.content.Context;

import com.kg.v1.download.d.DownloadTask;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManagerImpl implements DownloadManager2 {

    private final Map<Class<?>, TaskHandler<?>> handlers = new LinkedHashMap<>();

    public DownloadManagerImpl(Context context) {
    }

    @Override
    public synchronized <T extends DownloadTask> void registerHandler(Class<T> kind, TaskHandler<T> handler) {
        // Registering a class again replaces its earlier handler.
        handlers.put(kind, handler);
    }

    @Override
    public synchronized void start() {
        for (TaskHandler<?> handler : handlers.values()) {
            handler.start();
        }
    }

    @Override
    public synchronized void stop() {
        for (TaskHandler<?> handler : handlers.values()) {
            handler.stop();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void addTask(DownloadTask task, Runnable onComplete) {
        // The handler is looked up by the task's exact runtime class, so a subclass of a
        // registered class finds none unless it is registered itself.
        TaskHandler<DownloadTask> handler = (TaskHandler<DownloadTask>) handlers.get(task.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("no handler for " + task.getClass());
        }
        handler.add(task, onComplete);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends DownloadTask> List<T> getTasks(Class<T> kind) {
        return ((TaskHandler<T>) handlers.get(kind)).getTasks();
    }
}
