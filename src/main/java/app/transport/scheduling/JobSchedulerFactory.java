package app.transport.scheduling;

import android.content.Context;

import inject.Provider;

import factory.Factory;
import factory.Preconditions;

import jobscheduling.JobScheduler;
import jobscheduling.SchedulerConfig;

import persistence.EventStore;

import time.Clock;

/**
 * Resolves context, store, config and clock on each get() and builds a JobScheduler from them.
 */
public final class JobSchedulerFactory implements Factory {
    private final Provider contextProvider;

    private final Provider eventStoreProvider;

    private final Provider schedulerConfigProvider;

    private final Provider clockProvider;

    public JobSchedulerFactory(
            Provider context,
            Provider eventStore,
            Provider schedulerConfig,
            Provider clock) {
        contextProvider = context;
        eventStoreProvider = eventStore;
        schedulerConfigProvider = schedulerConfig;
        clockProvider = clock;
    }

    public static JobSchedulerFactory create(
            Provider contextProvider,
            Provider eventStoreProvider,
            Provider schedulerConfigProvider,
            Provider clockProvider) {
        return new JobSchedulerFactory(
                contextProvider,
                eventStoreProvider,
                schedulerConfigProvider,
                clockProvider);
    }

    /**
     * The module result is null-checked here, so a missing scheduler fails at construction rather
     * than later inside DefaultScheduler.
     */
    public static JobScheduler provideJobScheduler(
            Context context,
            EventStore eventStore,
            SchedulerConfig schedulerConfig,
            Clock clock) {
        return (JobScheduler) Preconditions.checkNotNull(
                JobSchedulerModule.provideJobScheduler(context, eventStore, schedulerConfig, clock),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public JobScheduler get() {
        // Every provider is queried anew per call. Argument order must match provideJobScheduler,
        // because raw casts would not catch a swap between same-typed slots.
        return provideJobScheduler(
                (Context) contextProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (SchedulerConfig) schedulerConfigProvider.get(),
                (Clock) clockProvider.get());
    }
}
