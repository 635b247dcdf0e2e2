/*
 * Declares a final class with no members, so it holds no state.
 */
package hob.tools;

public final class LEHOutputStream
{
}
