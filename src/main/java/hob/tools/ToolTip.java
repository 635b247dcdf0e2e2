/*
 * Shows a small label near a component while the mouse is over it, using the component's name as
 * text. addComponent makes a new tip and registers it as that component's mouse listener; entering
 * places and shows it, while pressing, clicking or exiting hides it.
 */
package hob.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ToolTip extends Label implements MouseListener
{

/**
 * Holds the tip made by the latest addComponent call; each call replaces it, while earlier tips
 * stay registered.
 */
public static ToolTip toolTip;
public static final Font fnt = new Font("dialog", Font.PLAIN, 12);

private String toolTipText;

public static void addComponent(Component comp, int iPos) {
	toolTip = new ToolTip(iPos);
	comp.addMouseListener(toolTip);
	
}

private int iPos = 0;

public ToolTip() {

}

public ToolTip(int iPos) {
 this.iPos = iPos;
}

public void showTip (Point pt) {
	setFont(fnt);
	FontMetrics fm = getFontMetrics(fnt);
	// Sized to the text width plus 10 pixels and the line height plus 5.
	int width = fm.charsWidth(toolTipText.toCharArray(), 0, toolTipText.length());
	int height = fm.getHeight();
	setBounds( pt.x, pt.y, width + 10, height + 5);
	setVisible(true);
}

public void paint(Graphics g) {
	Dimension size = getSize();
	g.setColor(SystemColor.window);
	g.fillRect(0,0,size.width-1,size.height-1);
	g.setColor(SystemColor.windowBorder);
	g.drawRect(0,0,size.width-1,size.height-1);
	g.setColor(SystemColor.windowText);
	// Text starts 5 pixels from the left with its baseline 5 pixels above the bottom.
	g.drawString(toolTipText,5,size.height-5);
}

public void mouseEntered (MouseEvent me) {
	Object src = me.getSource();
	if (src instanceof Component) {
		Component comp = (Component)src;
		toolTipText = comp.getName();
		// The tip joins the component's parent so both share coordinates.
		if (getParent() != comp.getParent())
			comp.getParent().add(this);
		Point pt1 = comp.getLocation();
		Dimension pt2 = comp.getSize();
		Point pt3 = null;
		// Some names get fixed offsets; others follow iPos: 0 below, 1 above, 2 at the centre, 4
		// at top middle. A 20 by 20 component at (100,50) with iPos 0 puts the tip at (100,70).
		if (toolTipText.equals("View") || toolTipText.equals("Ver")) {
			pt3 = new Point(pt1.x - pt2.width - 5, pt1.y + 2);
		} else if (toolTipText.equals("Ansicht")){
			pt3 = new Point(pt1.x - pt2.width - 17, pt1.y + 2);
		} else if (toolTipText.equals("Affichage")) {
			pt3 = new Point(pt1.x - pt2.width - 30 , pt1.y + 2 );
		} else
		if (toolTipText.equals("Up") || toolTipText.equals("Auf") || toolTipText.equals("Arriba") || toolTipText.equals("Monter")) {
			pt3 = new Point(pt1.x + pt2.width, pt1.y + 2);
		} else
		if (toolTipText.equals("New") || toolTipText.equals("Neu")) {
			pt3 = new Point(pt1.x + pt2.width, pt1.y + 2);
		} else
		if (toolTipText.equals("Nuevo")) {
			pt3 = new Point(pt1.x - pt2.width - 25, pt1.y + 2);			
		} else if (toolTipText.equals("Nouveau")) {
			pt3 = new Point(pt1.x - pt2.width - 30, pt1.y + 2);	
		} else
		if (iPos == 0) {
			pt3 = new Point(pt1.x, pt1.y + pt2.height);	
		} else
	     if (iPos == 1) {
	     	pt3 = new Point(pt1.x, pt1.y - pt2.height);
		 } else 
	     if (iPos == 2) {
	     	pt3 = new Point(pt1.x + (pt2.width / 2) , pt1.y + (pt2.height / 2) );
 		} else
 	     if (iPos == 4) {
	     	pt3 = new Point(pt1.x + (pt2.width / 2) , pt1.y );
 		}

		showTip(pt3);
	}
}

public void mousePressed (MouseEvent me) {
	this.setVisible(false);
}

public void mouseClicked (MouseEvent me) {
	this.setVisible(false);
}

public void mouseExited   (MouseEvent me) {
	this.setVisible(false);
}


public void mouseReleased (MouseEvent me) {}
}
