/*
 * Stand-in for a library internal named only in DispatchTask cases 9 to 14 (its library cannot be had
 * under this name): the smallest type that carries the members that code calls.
 */
package q;

import java.lang.reflect.Method;

public final class g {
    public static Method d;
    public static Method e;
}
