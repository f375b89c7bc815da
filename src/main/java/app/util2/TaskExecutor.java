/*
 * Runs AsyncTasks on one shared thread pool that is created lazily, sized from the CPU count, and
 * replaced if it was shut down. When handing a task to the pool throws, a Timer retries it after
 * 400 ms. A single static counter shared by all tasks ends a retry chain whenever the counter
 * reaches a multiple of 5.
 */
package app.util2;

import android.os.AsyncTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public static ThreadPoolExecutor executor;
    public static int retryCount = 0;

    public static void executeTask(final AsyncTask<Void,Void,Void> task){
        try{
            // Any exception while handing over the task schedules a retry. One example is a
            // rejection when the 384-slot queue is full and every thread is busy.
            task.executeOnExecutor(getExecutor());
        }catch (Exception e){
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Starting from 0, counts 1 to 4 re-run executeTask, and the fifth failure
                    // resets the counter to 0 and drops the task. Retries of other tasks advance
                    // the same counter.
                    if(++retryCount%5 != 0){
                        executeTask(task);
                    }else{
                        retryCount = 0;
                    }
                }
            }, 400);
        }
    }

    public static ThreadPoolExecutor createExecutor(){
        final int cpus = Runtime.getRuntime().availableProcessors();
        int THREAD_POOL_SIZE_MAX = (cpus * 2) + 1;
        // For example, 8 cores give a core size of 8 and a maximum of 17.
        int THREAD_POOL_SIZE_MIN = Math.max(4, cpus);
        // Core pool has at least 4 threads; where the maximum would be below it (one core gives
        // 3), the maximum falls back to twice the core size
        if(THREAD_POOL_SIZE_MAX < THREAD_POOL_SIZE_MIN){
            THREAD_POOL_SIZE_MAX = THREAD_POOL_SIZE_MIN*2;
        }
        // Because the queue is bounded, threads beyond the core size start only once 384 tasks are
        // waiting. Threads above the core size stop after 5 idle seconds.
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(384);
        return new ThreadPoolExecutor(THREAD_POOL_SIZE_MIN, THREAD_POOL_SIZE_MAX, 5, TimeUnit.SECONDS, blockingQueue);
    }

    /**
     * Synchronized on the class so concurrent callers get one pool. The 100 ms sleeps below also
     * hold that lock, so other callers wait through them.
     */
    synchronized public static ThreadPoolExecutor getExecutor(){
        if(executor == null){
            executor = createExecutor();
        }else if(executor.isShutdown() || executor.isTerminated() || executor.isTerminating()){
            //Apply fix
            executor = null;
            //Try to apply the fix at most 3 times otherwise return a null pool
            int executor_tries = 0;
            while (executor_tries < 3 && executor == null){
                try {
                    executor = createExecutor();
                } catch (Exception e){
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
                    executor = null;
                }
                if(executor != null){
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e){
                    executor = null;
                }
                executor_tries += 1;
            }
        }
        return executor;
    }

}
