/*
 * Stand-in for the QQ SDK's sign-in listener (a sign-in service, not rebuilt), under the name the app uses.
 */
package m3;

public interface b_2 {
    // cancelled
    void a();

    // failed
    void b(d_2 error);

    // done, with the answer
    void c(Object response);
}
