/*
 * start runs execute on a new daemon thread and keeps what it returns. Because the thread is a
 * daemon, it does not keep the JVM alive. get joins that thread, so it needs start to have run and
 * blocks until the job ends.
 */
package org.jpedal.utils;

/**
 * runs a job on a daemon thread: start() calls execute(), which by default calls doWork()
 */
public abstract class BackgroundWorker {

    private Thread thread;

    private Object result;

    public Object execute() {
        return doWork();
    }

    public Object doWork() {
        return null;
    }

    public void start() {
        // The join in get makes the result written here visible to the thread that calls get.
        thread = new Thread(() -> result = execute());
        thread.setDaemon(true);
        thread.start();
    }

    /** waits for the job to end and returns what it returned */
    public Object get() throws InterruptedException {
        thread.join();
        return result;
    }
}
