/*
 * Supplies the SchedulerConfig from a clock provider in Dagger-factory style. get casts the
 * provider's result to Clock and passes it to SchedulerModule.provideConfig, and checkNotNull
 * throws with the given message instead of ever returning null.
 */
package app.transport.scheduling;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchedulerConfigFactory implements Factory {
    private final Provider clockProvider;

    public SchedulerConfigFactory(Provider clockProvider) {
        this.clockProvider = clockProvider;
    }

    public static SchedulerConfig provideSchedulerConfig(Clock clock) {
        return Preconditions.checkNotNull(
                SchedulerModule.provideConfig(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SchedulerConfigFactory create(Provider clockProvider) {
        return new SchedulerConfigFactory(clockProvider);
    }

    @Override
    public SchedulerConfig get() {
        // The provider is asked on every get, and its result is cast to Clock before it reaches
        // the module.
        return provideSchedulerConfig((Clock) clockProvider.get());
    }
}
