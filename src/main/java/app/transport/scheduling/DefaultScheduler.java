/*
 * Takes events handed to the transport runtime and, on a background executor, stores them and
 * schedules work to deliver them. schedule returns at once, and scheduleEvent then resolves the
 * backend named in the TransportContext and lets it decorate the event. Inside the synchronization
 * guard it persists the event and then schedules a job. The callback always hears the outcome:
 * null on success, or the exception that stopped the work. All collaborators are injected through
 * the constructor and never reassigned.
 */
package app.transport.scheduling;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.scheduling.Scheduler;

import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

public class DefaultScheduler implements Scheduler {

    /**
     * Uses the logger named after TransportRuntime, so warnings from here go to the same logger as
     * the runtime's.
     */
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final WorkScheduler jobScheduler;
    private final EventStore eventStore;
    private final SynchronizationGuard synchronizationGuard;

    public DefaultScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler jobScheduler,
            EventStore eventStore, SynchronizationGuard synchronizationGuard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.jobScheduler = jobScheduler;
        this.eventStore = eventStore;
        this.synchronizationGuard = synchronizationGuard;
    }

    @Override
    public void schedule(final TransportContext transportContext, final EventInternal eventInternal,
            final TransportScheduleCallback callback) {
        // Hands the work to the executor and returns; the callback is invoked later on whichever
        // thread the executor uses.
        executor.execute(() -> scheduleEvent(transportContext, callback, eventInternal));
    }

    private void scheduleEvent(final TransportContext transportContext, final TransportScheduleCallback callback,
            final EventInternal eventInternal) {
        try {
            // The backend is looked up by the context's backend name; an unregistered name gives
            // null.
            TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered",
                        transportContext.getBackendName());
                logger.warning(message);
                // An unknown backend is reported to the callback as an IllegalArgumentException,
                // and nothing is persisted or scheduled.
                callback.onSchedule(new IllegalArgumentException(message));
                return;
            }
            EventInternal transformedEvent = backend.decorate(eventInternal);
            // Persisting and scheduling run together inside the guard's critical section, with
            // decoration done before the guard is taken.
            synchronizationGuard.runCriticalSection(() -> persistAndSchedule(transportContext, transformedEvent));
            // Reached only when decorate and the guarded work did not throw; null signals success.
            callback.onSchedule(null);

        } catch (Exception exception) {
            // Exceptions from decorate, the store or the job scheduler are passed to the callback
            // instead of escaping the executor task.
            logger.warning("Error scheduling event " + exception.getMessage());
            callback.onSchedule(exception);
        }
    }

    /**
     * Returns null only because the critical-section lambda has to produce a value.
     */
    private Object persistAndSchedule(TransportContext transportContext, EventInternal eventInternal) {
        eventStore.persist(transportContext, eventInternal);
        // The event is stored before any work is scheduled for this context, and the job is
        // scheduled with the value 1.
        jobScheduler.schedule(transportContext, 1);
        return null;
    }

}
