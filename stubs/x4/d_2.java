// Stand-in for the User Messaging Platform's consent request parameters, under the short name the
// code uses.
package x4;

public class d_2 {
    /** The builder. */
    public static class a_2 {
        /** Sets the under-age-of-consent tag; nothing here reads it. */
        public a_2 b(boolean underAgeOfConsent) {
            return this;
        }

        /** Builds the parameters. */
        public d_2 a() {
            return new d_2();
        }
    }
}
