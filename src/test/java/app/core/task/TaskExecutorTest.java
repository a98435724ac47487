/*
 * Tests the app's task machinery under Robolectric: AsyncTask jobs run through TaskExecutor and
 * TaskQueue, and the thread pool that AppUtils builds. Each Job appends "bg" and "post" entries to
 * a shared log, tagged with the thread they ran on. Background steps block on a shared latch, so a
 * test can inspect queue counts while tasks are still running and then release them. The helper
 * until repeatedly idles the main looper so that posted onPostExecute calls run before the log is
 * checked.
 */
package app.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {
    /**
     * Worker threads and the main thread both append here, so the list is synchronized; tests
     * compare entries and their order.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /**
     * Stays closed until a test counts it down, so background steps wait; tests that need no pause
     * open it first.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

    /**
     * Its tag and weak queue reference let onPostExecute be reported against a queue; the asserts
     * show the finished tag leaving that queue's runningTasks.
     */
    private class Job extends AsyncTask<String, String> {
        Job(String tag, TaskQueue queue) {
            this.tag = tag;
            queueRef = new WeakReference<>(queue);
        }

        @Override
        public String doInBackground(String p) {
            // The entry records the parameter and the thread, then the task waits on the gate so
            // that running counts can be asserted mid-flight.
            log.add("bg " + tag + " " + p + where());
            pass(gate);
            return p;
        }

        @Override
        public void onPostExecute(String r) {
            log.add("post " + tag + " " + r + where());
        }
    }

    /**
     * Pool threads have no looper, so myLooper() returns null there and the result is " worker".
     */
    private static String where() {
        return Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker";
    }

    private static void pass(CountDownLatch latch) {
        try {
            // The await result is ignored: a gate that is never opened only delays the task by up
            // to 5 seconds and does not fail it.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (a few seconds at most). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a main-looper idle, about 5 s in all; the assert
        // after the loop fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void enqueue(TaskQueue q, String... tags) {
        for (String tag : tags) {
            // QueuedTask is an inner class, so it needs an enclosing queue; the tasks are only
            // added to waitingTasks, and dispatching is left to the test.
            TaskQueue.QueuedTask t = q.new QueuedTask();
            t.task = new Job(tag, q);
            t.queue = q;
            q.waitingTasks.add(t);
        }
    }

    /** execute and runInBackground work off the main thread; AsyncTask posts onPostExecute to it, then tells its queue the tag is done. */
    @Test
    public void asyncTaskWorksInBackgroundAndFinishesOnMainWithItsQueue() throws Exception {
        // Opened first so that the background step does not wait.
        gate.countDown();
        TaskQueue q = new TaskQueue(true);
        // Marks "a" as running so that finishing the job has an entry to remove; the last assert
        // checks that it is gone.
        q.runningTasks.put("a", null);
        TaskExecutor.getInstance().execute("p", new Job("a", q));
        TaskExecutor.getInstance().runInBackground(() -> TaskExecutor.getInstance().postToMain(() -> log.add("run" + where())));
        // Three entries are expected: the job's bg and post, and the runnable's main-thread post.
        until(() -> log.size() == 3);
        assertTrue(log.containsAll(Arrays.asList("bg a p worker", "post a p main", "run main")));
        assertTrue(log.indexOf("bg a p worker") < log.indexOf("post a p main"));
        assertTrue(q.runningTasks.isEmpty());
    }

    /** A pooled queue starts at most maxRunning tasks; each finish frees a slot for the next waiting one. */
    @Test
    public void pooledQueueKeepsMaxRunning() throws Exception {
        TaskQueue q = new TaskQueue(false);
        enqueue(q, "a", "b", "c", "d");
        // Five dispatch calls for four tasks: the asserts show that only three start, so d waits
        // and the extra calls change nothing.
        for (int i = 0; i < 5; i++) q.dispatchNext();
        assertEquals(3, q.runningTasks.size());
        assertEquals(1, q.waitingTasks.size());
        gate.countDown();
        // Eight entries are two per task; d finishes too, so a freed slot dispatched it.
        until(() -> log.size() == 8);
        assertTrue(log.containsAll(Arrays.asList("bg d null worker", "post d null main")));
        assertTrue(q.runningTasks.isEmpty() && q.waitingTasks.isEmpty());
    }

    /** A serial queue posts its tasks to the main thread, where AsyncTask goes straight to onPostExecute, one after another. */
    @Test
    public void serialQueueRunsTasksInOrderOnMain() {
        TaskQueue q = new TaskQueue(true);
        // With the limit at 1, the second dispatchNext below leaves b waiting while a still counts
        // as running.
        q.maxRunning = 1;
        enqueue(q, "a", "b");
        q.dispatchNext();
        q.dispatchNext();
        assertEquals(1, q.runningTasks.size());
        // Idling runs a on the main thread; its finish frees the slot and b runs within the same
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The parameter is null because enqueue passes none.
        assertEquals(Arrays.asList("post a null main", "post b null main"), log);
        assertTrue(q.runningTasks.isEmpty());
    }

    /** The pool grows to max threads first, then queues further tasks instead of rejecting them. */
    @Test
    public void poolGrowsToMaxThenQueues() throws Exception {
        // The asserts show what this pool does: four tasks that all block on the gate leave two
        // threads busy and two tasks queued, with none rejected.
        ThreadPoolExecutor pool = AppUtils.newThreadPool(1, 2, 5, TimeUnit.SECONDS);
        CountDownLatch done = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            pool.execute(() -> {
                pass(gate);
                done.countDown();
            });
        }
        assertEquals(2, pool.getPoolSize());
        assertEquals(2, pool.getQueue().size());
        gate.countDown();
        // The latch counts all four tasks, so the two queued ones also ran once the gate opened.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.shutdown();
    }
}
