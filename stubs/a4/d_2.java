// Stand-in for Google Play services' OnCompleteListener (short names kept).
package a4;

public interface d_2 {
    void a(i_2 task);
}
