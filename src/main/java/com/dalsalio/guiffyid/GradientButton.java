/*
 * Button that paints its own background as a two-colour linear gradient with a one-pixel border,
 * then lets the look-and-feel delegate draw the text and icon on top. Every constructor sets the
 * colours, the direction and a black border, and registers the button as its own mouse listener.
 * Entering and leaving with the pointer flip mouse_action, which paintComponent reads to pick the
 * colour order. setGradient and setGBorder only store new values, which take effect on the next
 * paint.
 */
package com.dalsalio.guiffyid;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/*
 * Custom gradient button
 */

public class GradientButton extends JButton implements MouseListener
{
     private Color color1;
     private Color color2;
     private int align;
     private Color oldForeground;
     private Color borderColor;
     private static final Color DEFAULT_COLOR_1 = new Color(250,180,250);
     private static final Color DEFAULT_COLOR_2 = new Color(180,250,180);
     /**
      * Direction codes stored in align and matched in paintComponent. An align value outside 0 to
      * 3 matches no branch, so the fill then uses whatever paint the copied Graphics already
      * carries.
      */
     public static final int TOP_TO_BOTTOM = 0;
     public static final int LEFT_TO_RIGHT = 1;
     public static final int TOP_LEFT_TO_BOTTOM_RIGHT = 2;
     public static final int BOTTOM_LEFT_TO_TOP_RIGHT = 3;
     private static final int DEFAULT_ALIGN = TOP_TO_BOTTOM;
     /**
      * 1 while the pointer is over the button and 0 otherwise; it starts at 0.
      */
     private int mouse_action;
     private Graphics2D g2=null;
     
     
    public GradientButton()
     {
      super();
      this.color1 = DEFAULT_COLOR_1;
      this.color2 = DEFAULT_COLOR_2;
      this.align = DEFAULT_ALIGN;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }

    public GradientButton(Action a)
     {
      super(a);
      this.color1 = DEFAULT_COLOR_1;
      this.color2 = DEFAULT_COLOR_2;
      this.align = DEFAULT_ALIGN;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }

    public GradientButton(Icon i)
     {
      super(i);
      this.color1 = DEFAULT_COLOR_1;
      this.color2 = DEFAULT_COLOR_2;
      this.align = DEFAULT_ALIGN;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }

    public GradientButton(String txt)
     {
      super(txt);
      this.color1 = DEFAULT_COLOR_1;
      this.color2 = DEFAULT_COLOR_2;
      this.align = DEFAULT_ALIGN;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }

    public GradientButton(String txt, Icon i)
     {
      super(txt,i);
      this.color1 = DEFAULT_COLOR_1;
      this.color2 = DEFAULT_COLOR_2;
      this.align = DEFAULT_ALIGN;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }


    /**
     * Takes the colours and direction directly; align should be one of the four direction
     * constants.
     */
    public GradientButton(Color c1, Color c2, int align)
     {
      super();
      this.color1 = c1;
      this.color2 = c2;
      this.align = align;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }

    public GradientButton(Color c1, Color c2, int align, Icon i)
     {
      super(i);
      this.color1 = c1;
      this.color2 = c2;
      this.align = align;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }

    public GradientButton(Color c1, Color c2, int align, String txt)
     {
      super(txt);
      this.color1 = c1;
      this.color2 = c2;
      this.align = align;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }

    public GradientButton(Color c1, Color c2, int align, String txt, Icon i)
     {
      super(txt,i);
      this.color1 = c1;
      this.color2 = c2;
      this.align = align;
      this.borderColor = Color.BLACK;
      this.addMouseListener(this);
     }


    public void setGradient(Color c1, Color c2)
     {
      this.color1 = c1; this.color2 = c2;
     }

    public void setGradient(Color c1, Color c2, int align)
     {
      this.color1 = c1; this.color2 = c2; this.align = align;
     }

    public void setGBorder(Color bc)
     {
      this.borderColor = bc;
     }


     public void mouseClicked(MouseEvent e)
     {
     }

     public void mousePressed(MouseEvent e)
     {
     }

     public void mouseReleased(MouseEvent e)
     {
     }

     public void mouseEntered(MouseEvent e)
     {
       mouse_action = 1; 
     }

     public void mouseExited(MouseEvent e)
     {
       mouse_action = 0;
     }


    /**
     * Content-area filling is turned off so the delegate, called afterwards through ui.update,
     * draws the label and icon over the gradient instead of its own background. Painting works on
     * a copy of the Graphics so paint changes do not leak to the caller, and the copy is disposed
     * in the finally block even if the delegate throws.
     */
    protected void paintComponent(Graphics g)
     {
       setContentAreaFilled(false);

       if (ui != null) 
        {
           Graphics scratchGraphics = (g == null) ? null : g.create();

           g2 = (Graphics2D) scratchGraphics;
  
           // Gradient colors are swapped while the mouse is over the button
           if (align == TOP_TO_BOTTOM && (mouse_action == 0))
            {
               // Example: on a button 30 pixels high, color1 at y 0 blends into color2 at y 30;
               // the hover case below mirrors it.
               g2.setPaint(new GradientPaint(new Point(0,0),color1,
                                             new Point(0,this.getHeight()),color2));
            }
           if (align == TOP_TO_BOTTOM && (mouse_action == 1))
            {
               g2.setPaint(new GradientPaint(new Point(0,0),color2,
                                             new Point(0,this.getHeight()),color1));
            }

           if (align == LEFT_TO_RIGHT && (mouse_action == 0))
            {
               g2.setPaint(new GradientPaint(new Point(0,0),color1,
                                             new Point(this.getWidth(),0),color2));
            }

           if (align == LEFT_TO_RIGHT && (mouse_action == 1))
            {
               g2.setPaint(new GradientPaint(new Point(0,0),color2,
                                             new Point(this.getWidth(),0),color1));
            }

           if (align == TOP_LEFT_TO_BOTTOM_RIGHT && (mouse_action == 0))
            {
               g2.setPaint(new GradientPaint(new Point(0,0),color1,
                                             new Point(this.getWidth(),this.getHeight()),color2));
            }
           if (align == TOP_LEFT_TO_BOTTOM_RIGHT && (mouse_action == 1))
            {
               g2.setPaint(new GradientPaint(new Point(0,0),color2,
                                             new Point(this.getWidth(),this.getHeight()),color1));
            }

           if (align == BOTTOM_LEFT_TO_TOP_RIGHT && (mouse_action == 0))
            {
               // Runs from the bottom-left corner (0, height) to the top-right corner (width, 0).
               g2.setPaint(new GradientPaint(new Point(0,this.getHeight()),color1,
                                             new Point(this.getWidth(),0),color2));
            }
           if (align == BOTTOM_LEFT_TO_TOP_RIGHT && (mouse_action == 1))
            {
               g2.setPaint(new GradientPaint(new Point(0,this.getHeight()),color2,
                                             new Point(this.getWidth(),0),color1));
            }

           g2.fillRect(0,0,this.getWidth(),this.getHeight());

           g2.setPaint(borderColor);
           // Subtracting one from width and height keeps the outline inside the component: a 100
           // by 30 button is outlined from (0,0) to (99,29).
           g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

           try 
           {
              ui.update(g2, this);
           }
           finally 
           {
             scratchGraphics.dispose();
             g2.dispose();
           }

        }
     }

}
