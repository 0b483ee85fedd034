/*
 * Holds only the error message for inserting into a sorted list.
 */
package obnorix.Base;

public final class SBStringList {

	static final String SSortedListError = "Insertion not allowed on sorted list. Use Add instead.";
}
