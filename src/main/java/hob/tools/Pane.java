/*
 * Container created only through createPane; its preferred size is the stored dimension, or the
 * layout's own while that field is null.
 */
package hob.tools;

import java.awt.Container;
import java.awt.Dimension;

public class Pane extends Container {
  private Dimension preferredSize;

  public static Pane createPane() {return new Pane();}

  private Pane() {}

  @Override
  public Dimension getPreferredSize() {
    if (preferredSize == null) return super.getPreferredSize();
    else return preferredSize;
  }
}
