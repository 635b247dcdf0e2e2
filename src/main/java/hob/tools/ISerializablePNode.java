package hob.tools;

import java.lang.reflect.InvocationTargetException;

/**
 * Objects that implement this interface are stored on the PNode
 * tree with a custom taxonomy.<BR>
 * 
 */
public interface ISerializablePNode
{
	/**
	 * The object should save its information to the given PNode.<BR>
	 *
	 * @param p_node1 the p-node where information is to be saved.
	 * @param plain if it has to be stored transport-independent.
	 */
	void save(PNode p_node1, boolean plain)
        throws InvocationTargetException, IllegalAccessException;

	/**
	 * This method is the counterpart to <I>save</I>. It restores
	 * the object from the given PNode.
	 * @param p_1 the p-node to be used to restore information.
	 */
	void load(PNode p_1)
	    throws ClassNotFoundException, IllegalAccessException,
        InstantiationException, InvocationTargetException;
}
