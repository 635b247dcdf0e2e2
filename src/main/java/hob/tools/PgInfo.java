/*
 * Builds an information page from one newline-separated string: the first segment names an image,
 * the second becomes a bold centred title, and everything after the second newline becomes wrapped
 * body text. init resolves tab and, when useRc is set, also params from resource keys. onAddComps
 * then reads the segments in order through nextParam, which advances the shared start offset.
 */
package hob.tools;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.SystemColor;
import java.util.ResourceBundle;

public final class PgInfo extends Pg 
{
  String params;
  String tab;
  /**
   * start is the offset of the next unread segment, or -1 once the string is used up; only the
   * constructor resets it.
   */
  int idx, start;
  boolean useRc;

  public PgInfo(String params, String tab, boolean useRc)
  {
    start = 0;
    this.params = params;
    this.tab = tab;
    this.useRc = useRc;
  }

  protected void init()
  {
    if (tab == null)
    {
      ResourceBundle rc = CHM.getResourceBundle("hob.tools.res.ResTools");
      tab = CHM.getResourceString(rc, "\u010e");
    } else
    if (useRc)
      tab = getResString(tab);
    setName(tab);
    if (useRc)
      params = getResString(params);
  }

  public void onAddComps()
  {
    String param = nextParam();
    if (param != null)
    {
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      // insets and insets1 are the same object as gbc.insets, so these four assignments give
      // margins of 6 left and right and 12 top and bottom.
      Insets insets = gbc.insets;
      gbc.insets.right = 6;
      insets.left = 6;
      Insets insets1 = gbc.insets;
      gbc.insets.bottom = 12;
      insets1.top = 12;
      gbc.anchor = 17;
      if (param.length() > 0)
      {
        String imgDir = (String)HobContext.getFeature("image.dir");
        if (imgDir == null)
          imgDir = "/hob/images/";
        ImgButton img = new ImgButton(CHM.getResourceImg(getClass(), imgDir + param), false);
        add(img, gbc);
      }
      param = nextParam();
      if (param != null)
      {
        Label lblTitle = new Label(param);
        Font font;
        if (getSheet() != null)
          font = getSheet().getFont();
        else
          font = new Font("Arial", 0, 10);
        if (font != null)
        {
          // Or-ing the style with 1 adds bold, so a plain 10-point font becomes bold 15-point.
          font = new Font(font.getName(), font.getStyle() | 1, font.getSize() + 5);
          lblTitle.setFont(font);
        }
        lblTitle.setForeground(SystemColor.textHighlightText);
        lblTitle.setBackground(SystemColor.textHighlight);
        lblTitle.setAlignment(1);
        gbc.weightx = 1.0D;
        gbc.gridwidth = 0;
        gbc.fill = 2;
        gbc.insets.left = 0;
        add(lblTitle, gbc);
        // Example: "a.gif\nHello\nLine one" leaves start at 12, so the body is "Line one". With no
        // second newline, start is -1 and no body is added.
        if (params != null && start >= 0)
        {
          WrapLabel l = new WrapLabel(params.substring(start), 5);
          Insets insets2 = gbc.insets;
          gbc.insets.bottom = 0;
          insets2.top = 0;
          gbc.insets.left = 6;
          gbc.weighty = 1.0D;
          gbc.fill = 1;
          add(l, gbc);
        }
      }
    }
  }

  /**
   * Returns null when params is null or already used up.
   */
  private final String nextParam()
  {
    if (params != null && start >= 0)
    {
      idx = params.indexOf('\n', start);
      String param;
      if (idx >= 0)
      {
        param = params.substring(start, idx);
        start = idx + 1;
      }
      else
      {
        param = params.substring(start);
        start = -1;
      }
      return param;
    } else
    {
      return null;
    }
  }
}
