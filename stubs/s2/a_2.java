/*
 * Stand-in for a small loading-view library's service type: the app only declares a field of this type.
 */
package s2;

public class a_2 {
}
