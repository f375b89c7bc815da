/*
 * Keeps one FileWatcher per absolute directory path in a static map shared by the whole process.
 * watch starts a watcher only the first time a path is seen, and onDestroy stops every registered
 * watcher and empties the map. The service itself returns no binder and only sets the running flag
 * when it is started.
 */
package com.mirolix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;



import java.io.File;
import java.util.HashMap;
import java.util.Map;

import observer.FileWatcher;

/***
 * Service used to observe file system changes.
 */
public class DelaFileObserver extends Service {

	public static final String TAG = DelaFileObserver.class.getName();
	public static boolean running = false;
	public static DelaFileObserver instance = null;


	/**
	 * Keep a mapping between directories being observed and their file observer instance.
	 */
	public static final Map<String, FileWatcher> observers = new HashMap<String, FileWatcher>();

	/**
	 * A second call for a path already in the map does nothing, so each absolute path has at most
	 * one watcher.
	 */
	public static void watch(File directory) {

		String path = directory.getAbsolutePath();

		FileWatcher observer = observers.get(path);

		if (observer == null) {

			observer = new FileWatcher(directory.getAbsolutePath());

			observer.startWatching();
			observers.put(path, observer);
		}

	}

    public DelaFileObserver()
	{
		instance = this;
		running = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;

		return START_STICKY;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each watcher is stopped before the map is cleared, so no watcher loses its map entry
		// while it is still running.
		synchronized(observers) {
			for (FileWatcher observer : observers.values()) {
				observer.stopWatching();
			}
			observers.clear();
		}
	}

}
