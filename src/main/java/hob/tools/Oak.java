package hob.tools;

import java.util.Enumeration;
import java.util.Vector;

/**
<p>Makes access and maintenance of an arbitrary hierarchical structure  of
Oak objects more simple.
*/
public class Oak {

   protected Object key;
   protected Object data;

   protected Oak parent;
   /**
    * Children are kept in insertion order; indices used below refer to this Vector.
    */
   protected Vector chldn = new Vector();


public Oak() {this(null,null);}
public Oak(Object key, Oak parent) {
  this.setKey(key);
  this.parent=parent;
  // A node created with a parent appends itself to that parent's children.
  if(parent!=null){ parent.addChild(this);}
}


// this should be a friend method to class Oak
final protected void setParent(Oak parent) {
  this.parent=parent;
}
final public Oak getParent() {return parent;}


public void addChild(Oak child) {
  child.setParent(this);
  chldn.addElement(child);
}

public Enumeration getChildren() {return chldn.elements();}

/** Sets a given key. null keys are resolved to itself */
final public void setKey(Object key) { this.key = key==null ? this : key; }
/** Gets the key */
final public Object getKey()  { return key; }
/** Sets a given data.  */
final public void setData(Object data) { this.data = data; };
/** Gets a data or null  */
final public Object getData() {return data;}

/** Gets a child with on a given index  */
final public Oak getChildAt(int idx) {  return (Oak)chldn.elementAt(idx); }

/**
 * Gets an index for a first finding key
  @return index or -1
*/
public int getIndexOf(Object key) {
  // Returns the first match only. A null key never matches.
  Enumeration enu = getChildren();
  if (key != null) {
    int idx = 0;
    while (enu.hasMoreElements()) {
      Oak oak = (Oak)enu.nextElement();
      if (key.equals(oak.getKey()))  return idx;
      idx++;
    } //while
  }
return -1;
}
/**
 * Matches by key, so a node whose key equals an earlier sibling's key gets that sibling's index.
 */
final public int getIndexOf(Oak oak) { return getIndexOf(oak.getKey()); }

final public int getChildCount() {return chldn.size();}

public boolean isLeaf() {return (getChildCount()==0);}

/**
* Retrieves Sibling if exists, otherwise null.
* @param next - next or previous sibling
* @return Sibling or null
*/
public Oak getSibling(boolean next) {
  Oak parent = getParent();
  if(parent==null) return null;
  // The position is found by identity, as keys may repeat; the sibling is the neighbour at the
  // next or previous index, or null when out of range.
  int idx= parent.chldn.indexOf(this) + (next ? 1 : -1);
  return ( (0<=idx) && (idx<parent.getChildCount()) ) ? parent.getChildAt(idx) : null;
}


/**
* add/insert given child relative to/direct to key.
* @param key or null
* @param before - to insert in front of key
* @return idx or -1 (impossible insert)
*/
public int insChild(Oak child, Object key, boolean before) {
  int idx=-1;
  // A null key means the front (before) or the end (after). An unknown key gives -1 and nothing is
  // inserted.
  if(key==null) { idx=before ? 0 : getChildCount();}
  else{
    idx= getIndexOf(key);
    if( (idx >= 0) && (!before) ) idx++;
  }

  if(idx >= 0) {
    chldn.insertElementAt(child,idx);
    child.setParent(this);
  }
return idx;
}



/**
  * Delete the given child.
   * @param obj - to delete
   * @param isKey - delete key or oak
   * @return - child or null
 */
public Oak delChild(Object obj, boolean isKey) {
  // With isKey the lookup uses the children's keys; otherwise it uses Vector.indexOf on the nodes.
  int idx=isKey ? getIndexOf(obj) : chldn.indexOf(obj);
  Oak oak=null;
  if(idx >= 0) {
    oak =(Oak)chldn.elementAt(idx);
    // A removed child no longer points to this node.
    oak.setParent(null);
    chldn.removeElementAt(idx);
  }
return oak;
}


/**
  * Is the given node a descendant of this node ?
  Climb the tree from parent to parent of node until reaching this or null
  * @return true if this node is an ancestor of node
  */
public boolean isDescendant(Oak node) {
  if (node==null) return false;

  // Starts at node's parent, so a node is never its own descendant.
  do{
    node=node.getParent();
  }while( (node!=null) && (node!=this));

return node!=null;
}

}
