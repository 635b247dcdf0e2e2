/*
 * Paints text wrapped to the component's width, breaking at newlines and then at the locale's
 * line-break positions. Wrapped lines are cached in lines: setText and any resize clear it, and
 * paint rebuilds it through breakText and breakLine only while it is empty, then draws each line
 * by the alignment bits.
 */
package hob.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.BreakIterator;
import java.util.Vector;

public class WrapLabel extends Component
                   implements ComponentListener {

    String text;
    Vector lines;
    int align;
    BreakIterator lb;

    public WrapLabel() {
        this(null);
    }

    public WrapLabel(String text) {
        this(text, Label.LEFT);
    }

    public WrapLabel(String text, int alignment) {
        this.text = text;
        this.align = alignment;
        lines = new Vector();
        lb = BreakIterator.getLineInstance(HobContext.getLocale());
        addComponentListener(this);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        if (text == null) return;
        g.setColor(getForeground());
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        breakText(fm, d.width);
        int fh = fm.getHeight();
        int nl = lines.size();
        int vo;
        // With bits 2 and 3 of align clear the block is centered vertically, clamped at the top:
        // height 60 with two 15-pixel lines starts at 15, and the first baseline adds the line
        // height less the descent.
        if ((align & 0xC) == 0) {
            vo = (d.height - fh * nl) >> 1;
            if (vo < 0)
                vo = 0;
        } else {
            vo = 0;
        }
        vo += fh - fm.getDescent();
        int ho = 0;
        String line;
        for (int n = 0; n < nl; n++) {
            line = (String)lines.elementAt(n);
            // Each line is centered when the low two bits of align are clear; otherwise it starts
            // at x 0.
            if ((align & 0x3) == 0) {
                ho = (d.width - fm.stringWidth(line)) >> 1;
                if (ho < 0)
                    ho = 0;
            }
            g.drawString(line, ho, vo + n * fh);
        }
    }

    public boolean isFocusTraversable() {
        return false;
    }

    public void componentResized(ComponentEvent e) {
        // Emptying the cache makes the next paint wrap again for the new width.
        lines.removeAllElements();
    }

    public void componentShown(ComponentEvent e) { }
    public void componentMoved(ComponentEvent e) { }
    public void componentHidden(ComponentEvent e) { }

    public final void setText(String text) {
        this.text = text;
        lines.removeAllElements();
        repaint();
    }

    void breakText(FontMetrics fm, int w) {
        // Wrapping runs only on an empty cache, so lines stay valid until setText or a resize
        // clears them.
        if (lines.size() != 0)
            return;
        if (text == null)
            return;
        int linesep;
        int start = 0;
        do {
            // Each newline segment is trimmed and wrapped alone; a trailing newline adds no empty
            // line.
            linesep = text.indexOf('\n', start);
            if (linesep == -1) {
                breakLine(start == 0 ? text.trim() :
                    text.substring(start).trim(), fm, w);
                start = text.length();
            } else {
                breakLine(text.substring(start, linesep).trim(), fm, w);
                start = linesep+1;
            }
        } while (start < text.length());
    }

    void breakLine(String line, FontMetrics fm, int w) {
        // An empty segment is kept as an empty line so blank lines keep their height.
        if (line.length() == 0) {
            lines.addElement(line);
            return;
        }
        lb.setText(line);
        int first = lb.first();
        int start = first;
        int prev = first;
        int here = first;
        while (start != -1) {
            // here advances only when it equals prev, since after a line ends at prev it already
            // points at the next break.
            if (here == prev) {
                here = lb.next();
            }
            // Greedily extends the line over break positions while the trimmed piece fits width w.
            while ((here != -1) &&
                   (fm.stringWidth(line.substring(start, here).trim()) <= w)){
                prev = here;
                here = lb.next();
            }
            if (here == -1) {
                lines.addElement(line.substring(start).trim());
                start = -1;
            } else if (start == prev) {
                lines.addElement(line.substring(start, here).trim());
                start = prev = here;
            } else {
                // Otherwise the line ends at the last fitting break and the next line starts
                // there.
                lines.addElement(line.substring(start, prev).trim());
                start = prev;
            }
        }
    }
}
