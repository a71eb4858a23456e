/*
 * Caps how many download tasks run at once and queues the rest by priority. enqueue starts a task
 * when runningTasks is below maxRunning and otherwise parks it in waitingQueue. The shared
 * listener it attaches calls handleTaskStop when a task pauses, is canceled, fails or completes,
 * which frees the slot and lets promoteWaitingTasks start the next waiting tasks. pauseTask and
 * cancelTask detach that listener and do the same cleanup themselves.
 */
package unnamed;

import android.os.SystemClock;

import com.velbeno.download.DownloadTask;
import com.velbeno.utility.Log;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;

public final class DownloadDispatcher {
    /**
     * The constructor appends its tag argument, so passing "video" gives the log tag
     * "DownloadDispatcher video".
     */
    public String tag = "DownloadDispatcher";
    /**
     * Compared against runningTasks.size(); setMaxRunning stores Integer.MAX_VALUE for any
     * negative value, which means no limit.
     */
    public int maxRunning;
    // Lower priority values first, then earlier enqueue time.
    public final Queue<DownloadTask> waitingQueue = new PriorityBlockingQueue<>(10, (o1, o2) -> {
        if (o1.getPriority() == o2.getPriority()) {
            // Equal priority and equal enqueue time compare as equal, and PriorityBlockingQueue
            // gives no order among equal elements.
            if (o1.enqueueTime == o2.enqueueTime) {
                return 0;
            } else {
                return o1.enqueueTime < o2.enqueueTime ? -1 : 1;
            }
        } else {
            // For example, priorities 1 and 3 give 1 - 3 = -2, so the priority-1 task is polled
            // first.
            return o1.getPriority() - o2.getPriority();
        }
    });
    /**
     * Copy-on-write, since setMaxRunning changes this list outside the synchronized methods.
     */
    public final List<DownloadTask> runningTasks;
    public DownloadListener2 listener;

    public DownloadDispatcher(String tag, int maxRunning) {
        this.runningTasks = new CopyOnWriteArrayList();
        this.listener = new DownloadListener2() {
            @Override
            public void onWarn(DownloadTask task) {
            }

            @Override
            public void onPaused(DownloadTask task, long soFarBytes, long totalBytes) {
                Log.c(DownloadDispatcher.this.tag, "task pause " + task.mBaseDownloadTask.getUrl());
                DownloadDispatcher.this.handleTaskStop(task);
            }

            @Override
            public void onPending(DownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            public void onUpdate(DownloadTask task) {
            }

            @Override
            public void onProgress(DownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            public void onCanceled(DownloadTask task) {
                Log.c(DownloadDispatcher.this.tag, "task cancel " + task.mBaseDownloadTask.getUrl());
                DownloadDispatcher.this.handleTaskStop(task);
            }

            @Override
            public void onError(DownloadTask task, Throwable e) {
                Log.a(DownloadDispatcher.this.tag, "task error " + task.mBaseDownloadTask.getUrl(), e);
                DownloadDispatcher.this.handleTaskStop(task);
            }

            @Override
            public void onResumed(DownloadTask task, long soFarBytes, long totalBytes) {
                Log.c(DownloadDispatcher.this.tag, "task resume " + task.mBaseDownloadTask.getUrl());
            }

            @Override
            public void onCompleted(DownloadTask task) {
                Log.c(DownloadDispatcher.this.tag, "task complete " + task.mBaseDownloadTask.getUrl());
                DownloadDispatcher.this.handleTaskStop(task);
            }

            @Override
            public void onBlockComplete(DownloadTask task) throws Throwable {
                Log.c(DownloadDispatcher.this.tag, "task blockComplete " + task.mBaseDownloadTask.getUrl());
                // Block completion and start (below) only drop the task from the waiting queue;
                // they neither change runningTasks nor start other tasks.
                DownloadDispatcher.this.handleTaskStart(task);
            }

            @Override
            public void onConnected(DownloadTask task, String callbackName, boolean isOldRequest, long soFarBytes, long totalBytes) {
            }

            @Override
            public void onStarted(DownloadTask task) {
                Log.c(DownloadDispatcher.this.tag, "task start " + task.mBaseDownloadTask.getUrl());
                DownloadDispatcher.this.handleTaskStart(task);
            }
        };
        // This runs after runningTasks and listener exist, because setMaxRunning calls
        // promoteWaitingTasks, which reads runningTasks and may start tasks.
        this.tag = this.tag + " " + tag;
        this.setMaxRunning(maxRunning);
    }

    /**
     * Starts a task at once without checking maxRunning: it is taken out of the waiting queue and
     * started unless runningTasks already holds it, and it is not added to runningTasks here.
     */
    public synchronized void startTask(DownloadTask task) {
        task.addListener(this.listener);
        this.waitingQueue.remove(task);
        if (!this.runningTasks.contains(task)) {
            this.startDownload(task);
        }

    }

    /**
     * remove just returns false when the task is not waiting.
     */
    public final void handleTaskStart(DownloadTask task) {
        Log.c(this.tag, "handle task start " + task.mBaseDownloadTask.getUrl());
        this.waitingQueue.remove(task);
    }

    public final synchronized void handleTaskStop(DownloadTask task) {
        Log.c(this.tag, "handle task stop " + task.mBaseDownloadTask.getUrl());
        this.runningTasks.remove(task);
        this.waitingQueue.remove(task);
        this.promoteWaitingTasks();
    }

    public boolean isWaiting(DownloadTask task) {
        return this.waitingQueue.contains(task);
    }

    public synchronized void cancelTask(DownloadTask task) {
        this.pauseTask(task);
    }

    public synchronized void attachListener(DownloadTask task) {
        task.addListener(this.listener);
    }

    /**
     * Starts the underlying task only if it is not already running; exceptions are printed and
     * swallowed, so after enqueue or promotion a failed start still holds a slot.
     */
    public final void startDownload(DownloadTask task) {
        try {
            if (!task.mBaseDownloadTask.isRunning()) {
                task.mBaseDownloadTask.start();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public synchronized void enqueue(DownloadTask task) {
        // Stamped on every enqueue from the monotonic elapsed clock, so re-enqueuing a task moves
        // it behind waiting tasks of equal priority.
        task.enqueueTime = SystemClock.elapsedRealtime();
        task.addListener(this.listener);
        // Example: with maxRunning 2 and two tasks running, a third call takes the waiting branch;
        // with maxRunning 0 every task waits.
        if (this.runningTasks.size() < this.maxRunning) {
            Log.c(this.tag, "enqueue running " + task.mBaseDownloadTask.getUrl());
            if (!this.runningTasks.contains(task)) {
                this.runningTasks.add(task);
                this.startDownload(task);
            }
        } else {
            Log.c(this.tag, "enqueue waiting " + task.mBaseDownloadTask.getUrl());
            if (!this.waitingQueue.contains(task)) {
                this.waitingQueue.add(task);
            }
        }

    }

    public void setMaxRunning(int maxRunning) {
        // -1 becomes Integer.MAX_VALUE. Raising the limit starts waiting tasks at once through
        // promoteWaitingTasks; lowering it stops nothing already running.
        this.maxRunning = maxRunning < 0 ? Integer.MAX_VALUE : maxRunning;
        this.promoteWaitingTasks();
    }

    public synchronized void pauseTask(DownloadTask task) {
        Log.c(this.tag, "enqueue cancel " + task.mBaseDownloadTask.getUrl());
        // Detached first so callbacks raised by pause() no longer reach this dispatcher; the slot
        // cleanup below replaces handleTaskStop.
        task.removeListener(this.listener);

        try {
            task.mBaseDownloadTask.pause();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        this.waitingQueue.remove(task);
        // Promotion runs only when a running slot was actually freed; dropping a merely waiting
        // task leaves the counts unchanged.
        if (this.runningTasks.contains(task)) {
            this.runningTasks.remove(task);
            this.promoteWaitingTasks();
        }

    }

    public final void promoteWaitingTasks() {
        // Fills free slots in queue order. Example: maxRunning 3, one running, five waiting: two
        // tasks are polled and started, then the loop stops at three running.
        if (this.runningTasks.size() < this.maxRunning) {
            if (!this.waitingQueue.isEmpty()) {
                while (this.runningTasks.size() < this.maxRunning) {
                    DownloadTask nextTask = this.waitingQueue.poll();
                    if (nextTask == null) {
                        return;
                    }

                    Log.c(this.tag, "promote task start " + nextTask.mBaseDownloadTask.getUrl());
                    this.runningTasks.add(nextTask);
                    this.startDownload(nextTask);
                }

            }
        }
    }
}
