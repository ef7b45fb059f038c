/*
 * Stand-in for the marketing SDK's background service and the handles it gives its modules
 * (com.ad4screen.sdk.A4SService), which can't be had here. Only the handles the app's engine
 * classes use are kept: the module handle "a" (context and in-app session) and ServiceHandle
 * (context and the task manager, which has no pending tasks).
 */
package com.ad4screen.sdk;

import android.content.Context;
import android.os.SystemClock;

public class A4SService {

    /** Handle given to the push and in-app modules. */
    public static class a {
        private final Context context;
        private final InAppSession session = new InAppSession();

        public a(Context context) {
            this.context = context;
        }

        /** The service's context. */
        public Context b() {
            return context;
        }

        /** The in-app session of this service. */
        public InAppSession e() {
            return session;
        }
    }

    /** In-app session state kept by the service. */
    public static class InAppSession {
        private long timerStart;

        /** Marks the start of the session timer (elapsed milliseconds). */
        public void g() {
            timerStart = SystemClock.elapsedRealtime();
            Log.internal("InApp|session timer started at " + timerStart);
        }
    }

    /** Handle given to the task launchers. */
    public static class ServiceHandle {
        private final Context context;
        private final TaskManager taskManager = new TaskManager();

        public ServiceHandle(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public TaskManager getTaskManager() {
            return taskManager;
        }
    }

    /**
     * Tasks queued while the service could not run them: the stand-in runs each task at once, so none
     * ever waits here.
     */
    public static class TaskManager {
        public void runPendingTasks() {
        }
    }
}
