// Stand-in for Firebase Remote Config's settings and builder (short names kept).
package l6;

public class n_2 {
    long minimumFetchInterval;

    public static class b_2 {
        private final n_2 settings = new n_2();

        /** setMinimumFetchIntervalInSeconds */
        public b_2 d(long seconds) {
            settings.minimumFetchInterval = seconds;
            return this;
        }

        /** build */
        public n_2 c() {
            return settings;
        }
    }
}
