package app.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class ResultFutureTest {
    private final Exception boom = new IllegalStateException("boom");

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds one listener of each kind; the returned log fills as they are heard (s, f, c, then d for complete). */
    private static StringBuilder listen(ResultFuture<String> f) {
        StringBuilder heard = new StringBuilder();
        // One listener of each kind; each appends its letter when heard.
        f.addSuccessListener(x -> heard.append('s')).addFailureListener(x -> heard.append('f'))
                .addCancelListener(x -> heard.append('c')).addCompleteListener(x -> heard.append('d'));
        return heard;
    }

    /** The first completion wins and later ones return false; listeners, added before or after, hear only their kind and complete. */
    @Test
    public void firstCompletionWinsAndListenersHearTheirKind() {
        ResultFuture<String> ok = new ResultFuture<>(), failed = new ResultFuture<>(), cancelled = new ResultFuture<>();
        // Listeners added before completion must hear the same as those added after.
        StringBuilder early = listen(cancelled);
        assertTrue(ok.setResult("a"));
        // Each call must return false and leave the outcome alone. || stops at the first true,
        // which would fail the assert.
        assertFalse(ok.setException(boom) || ok.cancelTask() || ok.setResult("b"));
        assertTrue(failed.setException(boom));
        assertFalse(failed.setResult("b") || failed.cancelTask());
        assertTrue(cancelled.cancelTask());
        assertFalse(cancelled.setResult("b") || cancelled.setException(boom));
        StringBuilder lateOk = listen(ok), lateFailed = listen(failed), lateCancelled = listen(cancelled);
        // Listeners are run through the main looper, so nothing is heard before idle.
        idle();
        assertEquals("a", ok.result);
        assertTrue(ok.isSucceeded() && failed.isFailed() && cancelled.isCancelled());
        assertEquals("sd", lateOk.toString());
        assertEquals("fd", lateFailed.toString());
        assertEquals("cd", lateCancelled.toString());
        // The early listener on the cancelled future heard exactly what late ones heard.
        assertEquals("cd", early.toString());
    }

    /** get with a timeout returns a result set from another thread, and throws TimeoutException when none comes. */
    @Test
    public void getWaitsForResultOrTimesOut() throws Exception {
        ResultFuture<String> f = new ResultFuture<>();
        try {
            // No result comes, so the get gives up after 20 ms with TimeoutException.
            f.get(20, TimeUnit.MILLISECONDS);
            fail();
        } catch (TimeoutException expected) {
        }
        // A result set on another thread must wake the blocked get.
        new Thread(() -> f.setResult("late")).start();
        assertEquals("late", f.get(5, TimeUnit.SECONDS));
    }

    /** The timeout starts with the first listener and fails the future with a TimeoutException once timeoutMillis pass. */
    @Test
    public void timeoutFailsWaitingFutureFromFirstListener() {
        ResultFuture<String> f = new ResultFuture<>();
        f.timeoutMillis = 1000;
        // Two seconds pass before any listener exists; the timer has not started, so the future is
        // not failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StringBuilder heard = listen(f);
        // 900 ms after the first listener is under the 1000 ms timeout, so it still waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(f.isDone());
        // 900 + 200 = 1100 ms, past 1000, so the future fails with TimeoutException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(f.exception instanceof TimeoutException);
        assertEquals("fd", heard.toString());
    }

    private ResultFuture<String> chained(ResultFuture<Integer> source) {
        ResultFuture<String> next = new ResultFuture<>();
        source.chain(next, v -> {
            // A negative value makes the function throw, which must fail next.
            if (v < 0) throw new IllegalStateException("bad");
            return "n" + v;
        });
        return next;
    }

    /** chain maps a result onto next, passes failure and cancellation on, and fails next when the function throws. */
    @Test
    public void chainPassesOutcomeOn() {
        ResultFuture<Integer> ok = new ResultFuture<>(), failed = new ResultFuture<>(), cancelled = new ResultFuture<>(), bad = new ResultFuture<>();
        ResultFuture<String> nOk = chained(ok), nFailed = chained(failed), nCancelled = chained(cancelled), nBad = chained(bad);
        ok.setResult(1);
        failed.setException(boom);
        cancelled.cancelTask();
        // -1 makes the function throw, so nBad fails with message "bad".
        bad.setResult(-1);
        idle();
        assertEquals("n1", nOk.result);
        assertSame(boom, nFailed.exception);
        assertTrue(nCancelled.isCancelled());
        assertEquals("bad", nBad.exception.getMessage());
    }

    /** ChainListener finishes target with the inner future's outcome; source failure, cancellation or a throwing function go to next and target. */
    @Test
    @SuppressWarnings("unchecked")
    public void chainListenerForwardsInnerFutureToTarget() {
        ResultFuture<String> inner = new ResultFuture<>();
        ResultFuture[] sources = new ResultFuture[4], nexts = new ResultFuture[4], targets = new ResultFuture[4];
        for (int i = 0; i < 4; i++) {
            sources[i] = new ResultFuture<Integer>();
            nexts[i] = new ResultFuture<String>();
            targets[i] = new ResultFuture<String>();
            // Arguments are source, next, function and target; the function returns the future
            // whose outcome goes to target.
            sources[i].addCompleteListener(new ChainListener(sources[i], nexts[i], v -> {
                if ((Integer) v < 0) throw new IllegalStateException("bad");
                // Value 1 gives the inner future; any other non-negative value gives null.
                return v.equals(1) ? inner : null;
            }, targets[i]));
        }
        sources[0].setResult(1);
        sources[1].setException(boom);
        sources[2].cancelTask();
        sources[3].setResult(-1);
        idle();
        // Target waits for the inner future, not for the source.
        assertFalse(targets[0].isDone() || nexts[0].isDone());
        inner.setResult("x");
        idle();
        assertEquals("x", targets[0].result);
        // When the function returns a future, only target gets its outcome and next stays undone.
        assertFalse(nexts[0].isDone());
        // Source failure goes to both next and target as the same exception.
        for (ResultFuture f : new ResultFuture[]{nexts[1], targets[1]}) assertSame(boom, f.exception);
        for (ResultFuture f : new ResultFuture[]{nexts[2], targets[2]}) assertTrue(f.isCancelled());
        // A throwing function fails both next and target.
        for (ResultFuture f : new ResultFuture[]{nexts[3], targets[3]}) assertEquals("bad", f.exception.getMessage());
    }
}
