/*
 * Stand-in for a library internal named only in DispatchTask cases 9 to 14 (its library cannot be had
 * under this name): the smallest type that carries the members that code calls.
 */
package kotlinx.coroutines.scheduling;

public class h_2 {
}
