/*
 * Supplies the SchedulerConfig as the library's default configuration, built on the given clock.
 */
package app.transport.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

final class SchedulerModule {
    static SchedulerConfig provideConfig(Clock clock) {
        return SchedulerConfig.getDefault(clock);
    }
}
