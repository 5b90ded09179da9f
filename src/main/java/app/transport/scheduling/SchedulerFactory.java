/*
 * Builds DefaultScheduler instances for a Dagger-style graph from five raw providers: executor,
 * backend registry, work scheduler, event store and synchronization guard. get fetches one value
 * from each provider, casts it, and passes it to newInstance, which calls the DefaultScheduler
 * constructor. Unlike the config and job-scheduler factories, it has no null check, because a
 * constructor call never returns null. create and newInstance let callers build the factory or a
 * scheduler without going through get.
 */
package app.transport.scheduling;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class SchedulerFactory implements Factory {
    private final Provider executorProvider;

    private final Provider backendRegistryProvider;

    private final Provider jobSchedulerProvider;

    private final Provider eventStoreProvider;

    private final Provider guardProvider;

    public SchedulerFactory(Provider schedulerPropertiesExecutor, Provider backendRegistry,
            Provider jobScheduler, Provider eventStore, Provider guard) {
        executorProvider = schedulerPropertiesExecutor;
        backendRegistryProvider = backendRegistry;
        jobSchedulerProvider = jobScheduler;
        eventStoreProvider = eventStore;
        guardProvider = guard;
    }

    public static SchedulerFactory create(
            Provider executorProvider,
            Provider backendRegistryProvider,
            Provider jobSchedulerProvider,
            Provider eventStoreProvider,
            Provider guardProvider) {
        return new SchedulerFactory(executorProvider, backendRegistryProvider, jobSchedulerProvider, eventStoreProvider,
                guardProvider);
    }

    public static DefaultScheduler newInstance(
            Executor executor,
            BackendRegistry backendRegistry,
            WorkScheduler jobScheduler,
            EventStore eventStore,
            SynchronizationGuard guard) {
        // Arguments are passed in the constructor's parameter order, so swapping executor and
        // registry here would be caught only by their types.
        return new DefaultScheduler(executor, backendRegistry, jobScheduler, eventStore, guard);
    }

    @Override
    public DefaultScheduler get() {
        // A provider that yields the wrong type fails here with a ClassCastException during the
        // cast.
        return newInstance(
                (Executor) executorProvider.get(),
                (BackendRegistry) backendRegistryProvider.get(),
                (WorkScheduler) jobSchedulerProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (SynchronizationGuard) guardProvider.get());
    }
}
