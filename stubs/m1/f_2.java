// Stand-in for Google Play Billing's purchases query parameters (short names kept): the product type.
package m1;

public class f_2 {
    String type;

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final f_2 params = new f_2();

        public a_2 b(String type) {
            params.type = type;
            return this;
        }

        public f_2 a() {
            return params;
        }
    }
}
