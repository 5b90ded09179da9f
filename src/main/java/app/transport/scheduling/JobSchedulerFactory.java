/*
 * Supplies the transport's WorkScheduler to a Dagger-style object graph. Four raw providers are
 * held and cast on each get call, so a provider that yields the wrong type fails there with a
 * ClassCastException. get gathers the context, event store, scheduler config and clock and passes
 * them to JobSchedulerModule.provideJobScheduler. The static provideJobScheduler also serves
 * callers that already hold the four values, and it throws with the given message if the module
 * returns null. create is a static alternative to the constructor.
 */
package app.transport.scheduling;

import android.content.Context;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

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

    public static WorkScheduler provideJobScheduler(
            Context context,
            EventStore eventStore,
            SchedulerConfig schedulerConfig,
            Clock clock) {
        return Preconditions.checkNotNull(
                JobSchedulerModule.provideJobScheduler(context, eventStore, schedulerConfig, clock),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WorkScheduler get() {
        // Each call asks every provider again; whether that gives new instances depends on the
        // providers themselves.
        return provideJobScheduler(
                (Context) contextProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (SchedulerConfig) schedulerConfigProvider.get(),
                (Clock) clockProvider.get());
    }
}
