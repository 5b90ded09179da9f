// Stand-in for the styled message bar library's callback (short name y6.b_2): runs on the bar's action.
package y6;

public interface b_2 {
    void a(g_2 transientBottomBar);
}
