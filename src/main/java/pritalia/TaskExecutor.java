package pritalia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import pelmelix.common.InitListener;

/**
 * The core's one worker pool, and the holder of its one shark RequestSender.
 */
public final class TaskExecutor {
    private static TaskExecutor instance;
    private static RequestSender requestSender;
    private final ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory());

    /**
     * Makes the pool and the sender, then tells the listener the core is ready.
     */
    public static void initialize(InitListener listener) {
        getInstance();
        getRequestSender();
        if (listener != null)
            listener.onInitDone();
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null)
            instance = new TaskExecutor();
        return instance;
    }

    public static synchronized RequestSender getRequestSender() {
        if (requestSender == null)
            requestSender = new RequestSender();
        return requestSender;
    }

    /**
     * Runs the task on a pool thread named after it.
     */
    public void addTask(Runnable task, String name) {
        pool.execute(new NamedTask(task, name));
    }

    static final class NamedTask implements Runnable {
        final Runnable task;
        final String name;

        NamedTask(Runnable task, String name) {
            this.task = task;
            this.name = name;
        }

        public void run() {
            Thread.currentThread().setName("pelmelix_" + name);
            try {
                task.run();
            } catch (Throwable t) {
                CoreLogger.log("TaskExecutor", "task " + name + " failed", t);
            }
        }
    }

    static final class NamedThreadFactory implements ThreadFactory {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pelmelix_worker");
            t.setDaemon(true);
            return t;
        }
    }
}
