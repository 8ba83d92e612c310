/*
 * Stand-in for a library internal named only in DispatchTask cases 9 to 14 (its library cannot be had
 * under this name): the smallest type that carries the members that code calls.
 */
package v0;

import java.util.HashMap;

public class u_2 {
    public final HashMap<Integer, Object> a = new HashMap<>();
    public u_2 c;
    public Object c_3;
}
