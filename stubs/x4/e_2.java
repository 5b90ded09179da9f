// Stand-in for the User Messaging Platform's form error, under the short name the code uses.
package x4;

public class e_2 {
    private final int code;
    private final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The message. */
    public String b() {
        return message;
    }
}
