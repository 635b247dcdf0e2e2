/*
 * A single callback taking three untyped arguments and returning an untyped result.
 */
package hob.tools;

public interface i_callback {
    public Object callback(Object ar_obj, Object ar_obj2, Object ar_obj3) throws Exception;
}
