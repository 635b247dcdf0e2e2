/*
 * A base class for objects whose fields are written to and read from a PNode through CHM helpers.
 */
package hob.tools;

import java.lang.reflect.InvocationTargetException;

/**
 * Description: A default implementation of the ISerializablePNode
 * for classes which implement serialization.
 */

public abstract class DefaultSerializablePNode implements ISerializablePNode {
  public int imc_version;
  public void load(PNode pnode) throws ClassNotFoundException,IllegalAccessException, InstantiationException, InvocationTargetException {
    CHM.deserObjFlds(pnode, this, null);
  }
  /**
   * Sets the version to 1 before writing, so every save records it.
   */
  public void save(PNode pnode,DefaultSerializablePNode dsp_default, boolean bop_serialize_defaults) throws InvocationTargetException, IllegalAccessException {
    imc_version = 1;
    CHM.serObjFlds(pnode, this, dsp_default, null, bop_serialize_defaults);
  }

}
