/*
 * Tests the scheduler wiring under Robolectric: schedule() builds a DefaultScheduler through the
 * factory classes with a same-thread executor, a one-backend registry and a proxy EventStore, then
 * schedules one event. The fields collect what the fakes saw (decorated events, persisted events
 * and the callback's exception), and each test asserts on them and on the pending jobs in
 * JobScheduler.
 */
package app.transport.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class DefaultSchedulerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<EventInternal> stored = new ArrayList<>();
    private final List<EventInternal> decorated = new ArrayList<>();
    /**
     * Starts as a sentinel exception, so a test can tell a callback that never ran from one that
     * ran with null, which means success.
     */
    private final Exception[] result = {new Exception("no callback")};
    /**
     * Set by a test before schedule() to make persist throw.
     */
    private RuntimeException storeFailure;

    private final TransportBackend backend = new TransportBackend() {
        @Override public EventInternal decorate(EventInternal event) {
            decorated.add(event);
            // Returns a copy with metadata decorated=1, so a stored event carrying it must have
            // passed through decorate.
            return event.toBuilder().addMetadata("decorated", 1).build();
        }
        @Override public BackendResponse send(BackendRequest r) {
            return BackendResponse.ok(0);
        }
    };

    /**
     * A dynamic proxy answers every EventStore method: only persist acts, methods returning long
     * get 0L, and all others get null.
     */
    private final EventStore store = (EventStore) Proxy.newProxyInstance(EventStore.class.getClassLoader(),
            new Class<?>[]{EventStore.class}, (proxy, method, args) -> {
                if (method.getName().equals("persist")) {
                    if (storeFailure != null) throw storeFailure;
                    // The second argument is the event being stored.
                    stored.add((EventInternal) args[1]);
                }
                return method.getReturnType() == long.class ? 0L : null;
            });

    private void schedule(String backendName) {
        // The same Clock feeds both the config and the job scheduler.
        Clock clock = System::currentTimeMillis;
        SchedulerConfigFactory config = SchedulerConfigFactory.create(() -> clock);
        JobSchedulerFactory jobs = JobSchedulerFactory.create(() -> context, () -> store, config, () -> clock);
        // Runs tasks on the calling thread, so the callback has already run when schedule()
        // returns and tests can assert right away.
        Executor direct = Runnable::run;
        // Only the name "known" resolves; any other name gets null, which the unknown-backend test
        // relies on.
        BackendRegistry registry = name -> name.equals("known") ? backend : null;
        // Runs each critical section directly, with no locking.
        SynchronizationGuard guard = SynchronizationGuard.CriticalSection::execute;
        DefaultScheduler scheduler =
                SchedulerFactory.create(() -> direct, () -> registry, jobs, () -> store, () -> guard).get();
        EventInternal event = EventInternal.builder().setTransportName("t").setEventMillis(1).setUptimeMillis(1)
                .setEncodedPayload(new EncodedPayload(Encoding.of("json"), "{}".getBytes())).build();
        // The callback writes whatever it receives, null on success, over the sentinel.
        scheduler.schedule(TransportContext.builder().setBackendName(backendName).build(), event, e -> result[0] = e);
    }

    /**
     * Counts jobs in Robolectric's JobScheduler, which starts empty in each test.
     */
    private int pendingJobs() {
        return context.getSystemService(JobScheduler.class).getAllPendingJobs().size();
    }

    @Test
    public void eventIsDecoratedStoredAndJobScheduled() {
        schedule("known");
        assertNull(result[0]);
        assertEquals(1, decorated.size());
        // Metadata value 1 reads back as the string "1".
        assertEquals("1", stored.get(0).get("decorated"));
        assertEquals(1, pendingJobs());
    }

    @Test
    public void unknownBackendGetsIllegalArgumentAndStoresNothing() {
        schedule("unknown");
        assertTrue(result[0] instanceof IllegalArgumentException);
        assertTrue(stored.isEmpty());
        assertEquals(0, pendingJobs());
    }

    @Test
    public void storeFailureReachesCallbackAndNoJob() {
        // persist throws before anything is stored, so no job is scheduled and this same exception
        // object reaches the callback.
        storeFailure = new IllegalStateException("disk full");
        schedule("known");
        assertEquals(storeFailure, result[0]);
        assertEquals(0, pendingJobs());
    }
}
