package unnamed;

import com.zerog.util.zgbutton.ZGButton;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

/** 
 * The <code>ZGSkinButton</code> provides a label that you can click to perform an
 * action.
 * An image button is drawn from a ButtonImageSet, or with drawn borders if no
 * images are given, depending on the mouse state.
 * @see ZGButton
 */

public class ZGSkinButton extends ZGButton {

    /** actionListener - holds the actionListeners of this button */
    public ActionListener actionListener;

    /**
     * The default button image set for this button.
     * @see ButtonImageSet
     */
    public static ButtonImageSet defaultImages = new ButtonImageSet(1);

    /** height - height of the button - for fixed size buttons it is the set height */
    /** width - width of the button - for fixed size buttons it is the set  width */
    public int height = 0, width = 0;

    /** enabled - boolean indicating if the button is enabled */
    public boolean enabled = true;

    /** transparent - boolean indicating if the button is transparent */
    public boolean transparent;

    /** labelFont - Font of the label for this button */
    public Font labelFont = getFont();

    /** outlineColor - color of the button outline - default dark gray */
    public Color outlineColor = new Color(63,63,63);

    /** highlightColor - color of the outside button highlight - default blue */
    public Color highlightColor = new Color(172,230,255);

    /** shadowColor - color of the button shadow - default dark gray */
    public Color shadowColor = new Color(111,111,111);

    /** sizeFixed - boolean that tells if the button size is fixed or not */
    public boolean sizeFixed = false;

    /**
    * ZGSkinButton - constructs an visual button of type image button (2)
    * with no label.
    *
    */
    public ZGSkinButton() {
        // Type 2 with no image set, so the button is drawn with borders and sized from its label
        // font, and is not transparent.
        this("", 2, null, false);
    }

    /**
    * ZGSkinButton - constructs a transparent image button with the passed in
    * label and images.
    *
    * @param buttonImages a ButtonImageSet with the images for the button
    * @see ButtonImageSet
    */
    public ZGSkinButton(String label, ButtonImageSet buttonImages) {
      // The images must be a ButtonImageSet, because every type 2 path casts super.icon to
      // ButtonImageSet before use.
      this(label, 2, buttonImages, true);
    }

    /**
    * ZGSkinButton - constructs a visual button of the passed in label and type
    * @param  <code>label</code>  - the label of the button
    * @param  <code>type</code>  - the type of button: 1 native button, 2 image button
    * @param  <code>images</code> - the images to use if the type is image button
    * @param  <code>transparent</code> - true if an image button is transparent
    * @see ZGButton
    */
    public ZGSkinButton(String label, int type, Component images, boolean transparent) {
        super(label);
        super.displayMode = type;
        this.transparent = transparent;
        // This must run before the images are stored. For type 2 it resets icon to null, which would
        // drop an image set assigned earlier. For type 1 it creates a java.awt.Button that a
        // non-null images argument then replaces.
        setButtonType(type);
        if (images != null) super.icon = images;
        // Mouse events drive the pressed and rollover state, and component events let
        // processComponentEvent resize the button.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.COMPONENT_EVENT_MASK);
    }//ZGSkinButton

    /**
    * addActionListener - add a listener for Action Events from this button
    * @param  <code>theListener</code>  - An action Listener
    */
    public void addActionListener(ActionListener theListener) {
        // All listeners share one field as a multicaster chain. AWTEventMulticaster.add returns
        // the other argument when one of them is null.
        actionListener = AWTEventMulticaster.add(actionListener, theListener);
        // This does not make a disabled button clickable, since the press and release cases return
        // early while enabled is false.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }//addActionListener

    /**
     * draw the outer border of this button
     */
    public void drawOuterBorder(Color outlineColor, Graphics g)
    {
        // Draws a one-pixel outline with rounded corners. Each edge stops two pixels short of the
        // corners, and a single pixel at (1,1) and its mirrors closes the gap. For width 20 the
        // top edge runs from x=2 to x=17, and the corner pixels sit at x=1 and x=18. It uses the
        // width and height fields, not the component's current size.
        g.setColor( outlineColor );
        g.drawLine( 2, 0, width-3, 0) ;
        g.drawLine( 0, 2, 0, height-3 ) ;
        g.drawLine( width-1 , 2, width-1, height-3 ) ;
        g.drawLine( 2, height-1, width-3, height-1 ) ;
        g.fillRect( 1, 1, 1, 1 );
        g.fillRect( width-2, 1, 1, 1 );
        g.fillRect( 1, height-2, 1, 1 );
        g.fillRect( width-2, height-2, 1, 1 );
    }
    /**
     * draw the inner border of this button
     */
    public void drawInnerBorder(Color color, Graphics g)
    {
        // Draws a two-pixel band along the bottom and right, just inside the outline.
        g.setColor( color );
        g.drawLine( 2, height-2, width-3, height-2) ;
        g.drawLine( 2, height-3, width-3, height-3) ;
        g.drawLine( width-2 , 2, width-2, height-3 ) ;
        g.drawLine( width-3 , 2, width-3, height-3 ) ;
    }
    /**
     * draw the corners
     */
    public void drawCorners(Color color, Graphics g)
    {
        // Colors the two pixels beside each of the four corners, outside the rounded outline.
        g.setColor( color );
        g.fillRect( 1, 0, 1, 1 );
        g.fillRect( 0, 1, 1, 1 );
        g.fillRect( width-2, 0, 1, 1 );
        g.fillRect( width-1, 1, 1, 1 );
        g.fillRect( 0, height-2, 1, 1 );
        g.fillRect( 1, height-1, 1, 1 );
        g.fillRect( width-1, height-2, 1, 1 );
        g.fillRect( width-2, height-1, 1, 1 );
    }
    /**
     * draw the highlight within the border of this button
     */
    public void drawHighlight(Color color, Graphics g)
    {
      g.setColor( color );
      // Draws rows y=1 and y=2 along the top, then columns x=1 and x=2 down the left, each just
      // inside the outline.
      g.drawLine( 2, 1, width-3, 1) ;
      g.drawLine( 1, 2, width-4, 2 ) ;
      g.drawLine( 1, 2, 1, height-3 ) ;
      g.drawLine( 2, 1, 2, height-4 ) ;
    }

    //returns the label font if one is set
    public Font getFont() {
      // The field initializer of labelFont calls this method while labelFont is still null, so it
      // captures super.getFont() at construction. setFont does not change labelFont, so a non-null
      // labelFont keeps overriding any later font.
      if (labelFont!=null) return labelFont;
      return super.getFont();
    }//getFont
    /**
    * return the minimum size of this ZGSkinButton
    * @return Dimension  - the minimum size of this ZGSkinButton
    */
    public Dimension getMinimumSize() {
      // processMouseEvent uses this size as the hit area.
      return getPreferredSize();
    }//getMinimumSize()

    /**
    * return the preferred size of this ZGSkinButton
    * @return Dimension  - the preferred size of this ZGSkinButton
    */
    public Dimension getPreferredSize() {
      int theHeight = height, theWidth = width;
      // Besides measuring, this may resize the button and rewrite the width and height fields.
      if (super.displayMode == 2) { //image button
        ButtonImageSet theImages = (ButtonImageSet)super.icon;
        if (theImages!=null) {
          // The pressed image sets the size for every state. Image.getHeight returns -1 while the
          // image is not yet loaded.
          theHeight = theImages.getPressedImage().getHeight(this);
          theWidth = theImages.getPressedImage().getWidth(this);
        } else {
          if (!sizeFixed) {
            if (this.getFont() != null) {
              FontMetrics fontMetrics = this.getFontMetrics(this.getFont());

              // Vertical padding is 6 pixels on Solaris and 10 elsewhere, so a 15-pixel font
              // height gives 21 or 25.
              if (System.getProperty("os.name").equals("Solaris"))
                theHeight = fontMetrics.getHeight() + 6;
              else
                theHeight = fontMetrics.getHeight() + 10;

              // This adds 20 pixels of padding on each side of the label, so a 60-pixel label
              // gives a width of 100.
              theWidth = 40 +  fontMetrics.stringWidth(super.text);
            } else {
              // Fallback size when no font is available.
              theWidth = 100;
              theHeight = 40;
            }

            // This calls super.setSize rather than this.setSize, so sizeFixed stays false and the
            // size keeps following the font.
            super.setSize(theWidth, theHeight);
            width = theWidth;
            height = theHeight;
          } else {
            theWidth = width;
            theHeight = height;
          }
        }
      } else {
        FontMetrics fontMetrics = null;
        if (this.getFont() != null)
          fontMetrics = this.getFontMetrics(this.getFont());
        // The fields are updated here, but the returned size uses the values read at the start of
        // the call.
        if (fontMetrics != null) {
          width = fontMetrics.stringWidth(super.text) + 1;
          height = fontMetrics.getHeight() + 2;
        }
      }//else
      return new Dimension(theWidth, theHeight);
    }//getPreferredSize()

    public Dimension getSize() {
      // Returns the AWT size only when it exceeds the recorded width and height in both
      // directions, and the fields otherwise. With fields 80x30, a real size of 100x40 is returned
      // as is, but a real size of 100x25 yields 80x30.
      Dimension theDimension;
      //use the real size only if it is larger in both directions
      if ((width<super.getSize().width)&&(height<super.getSize().height)) {
        theDimension = super.getSize();
      } else {
          theDimension = new Dimension(width, height);
      }//else
      return theDimension;
    }//getSize

    /**
    * Test if this ZGSkinButton is enabled or disabled.
    * @return          <code>true</code> if and active button has been enabled properly,
    *                     <code>false</code>
    *            otherwise.
    */
    public boolean isEnabled() {
      // setEnabled never calls super.setEnabled, so this field is the enabled state that paint and
      // mouse handling consult.
      return(enabled);
    }//isEnabled

    /**
    * Paint button according to it's type
    * @param g - the graphics context to Color button on
    */
    public void paint(Graphics g) {
        int theWidth = width-1, theHeight = height-1;
        Color theColor = null;
        Font theFont = this.getFont();
        FontMetrics fontMetrics = null;
        Color backColor = this.getBackground();
        if (theFont != null) fontMetrics = this.getFontMetrics(theFont);
        if (super.displayMode == 2) { //image button
            ButtonImageSet theImages = (ButtonImageSet)super.icon;
            if (theImages==null) {
              theHeight = height-1;
              theWidth = width-1;
            } else {
              // With images, label centering uses the pressed image's extents instead of the
              // fields.
              theHeight = theImages.getPressedImage().getHeight(this);
              theWidth = theImages.getPressedImage().getWidth(this);
            }
            // When disabled, this draws the normal image or a grey border, fills the interior
            // light grey and draws the label in grey.
            if (!(this.isEnabled())) {
               if (theImages!=null) {
                    g.drawImage(theImages.getNormalImage(), 0, 0, this);
               } else {
                this.drawOuterBorder(outlineColor, g);
                this.drawCorners(shadowColor, g);
                this.drawHighlight(Color.lightGray, g);
                this.drawInnerBorder(shadowColor, g);
               }
               theColor = Color.lightGray;
               g.setColor(theColor);
               g.fillRect(3, 3, theWidth - 5, theHeight - 5);
               theColor = Color.gray;
               g.setColor(theColor);
               g.setFont(labelFont);
               // Centers the label. For x, half the text width is subtracted from the middle. For
               // y, half the line height is added and the descent subtracted to place the
               // baseline. With theHeight 29, line height 15 and descent 3, the baseline lands at
               // 14+7-3=18.
               g.drawString(super.text, (theWidth / 2) - (fontMetrics.stringWidth(super.text) / 2),
                    (theHeight / 2) + (fontMetrics.getHeight() / 2) - fontMetrics.getMaxDescent());
            } else {
                // backColor was read before this call, so the border colors below use the
                // background as it was when paint began.
                this.setBackground(Color.lightGray);
                // pressed is set by a press inside the button, and hovered by entering or dragging inside it.
                // Together they pick one of four looks: pressed in, pressed out, rollover or
                // normal.
                if (super.pressed) {
                    if(super.hovered) {
                        if (theImages!=null) {
                            g.drawImage(theImages.getPressedImage(), 0, 0, this);
                            if (!transparent) {
                                g.setColor(this.getBackground());
                                g.fillRoundRect(3, 3, theWidth - 6, theHeight - 6, 3, 3);
                            }
                        } else {
                          // In bordered mode the colors are written into the public fields,
                          // replacing any values a caller assigned.
                          outlineColor = new Color(0,238,0);
                          this.drawOuterBorder(outlineColor, g);
                          shadowColor = new Color(5,162,5);
                          this.drawCorners(shadowColor, g);
                          shadowColor = new Color(111,111,111);
                          this.drawHighlight(shadowColor, g);
                          this.drawInnerBorder(backColor, g);
                        }
                        g.setColor(this.getForeground());
                        g.setFont(labelFont);
                        // The pressed label shifts one pixel right and two pixels down so the text
                        // looks pushed in.
                        g.drawString(super.text, (theWidth / 2) - (fontMetrics.stringWidth(super.text) / 2) + 1,
                            (theHeight / 2) + (fontMetrics.getHeight() / 2) - fontMetrics.getMaxDescent() + 2);
                    }
                    else {
                        if (theImages!=null) {
                            g.drawImage(theImages.getPressedOutImage(), 0, 0, this);
                            if (!transparent) {
                                g.setColor(this.getBackground());
                                g.fillRoundRect(3, 3, theWidth - 6, theHeight - 6, 3, 3);
                            }
                        } else {
                          outlineColor = new Color(63,63,63);
                          this.drawOuterBorder(outlineColor, g);
                          shadowColor = new Color(111,111,111);
                          this.drawCorners(shadowColor, g);
                          this.drawHighlight(shadowColor, g);
                          this.drawInnerBorder(backColor, g);
                        }//else
                        g.setColor(this.getForeground());
                        g.setFont(labelFont);
                        g.drawString(super.text, (theWidth / 2) - (fontMetrics.stringWidth(super.text) / 2) + 1,
                        (theHeight / 2) + (fontMetrics.getHeight() / 2) - fontMetrics.getMaxDescent() + 2);
                    }//else
                 } else {
                    if (super.hovered) {
                      if (theImages!=null) {
                        g.drawImage(theImages.getHighlightImage(), 0, 0, this);
                        if (!transparent) {
                            g.setColor(this.getBackground());
                            g.fillRoundRect(3, 3, theWidth - 6, theHeight - 6, 3, 3);
                        }
                      } else {
                        outlineColor = new Color(0,187,0);
                        this.drawOuterBorder(outlineColor, g);
                        shadowColor = new Color(34,147,3);
                        this.drawCorners(shadowColor, g);
                        this.drawHighlight(backColor, g);
                        shadowColor = new Color(111,111,111);
                        this.drawInnerBorder(shadowColor, g);
                      }//else
                      g.setColor(this.getForeground());
                      g.setFont(labelFont);
                      g.drawString(super.text, (theWidth / 2) - (fontMetrics.stringWidth(super.text) / 2),
                            (theHeight / 2) + (fontMetrics.getHeight() / 2) - fontMetrics.getMaxDescent());
                    } else {
                      if (theImages!=null) {
                        g.drawImage(theImages.getNormalImage(), 0, 0, this);
                        if (!transparent) {
                            g.setColor(this.getBackground());
                            g.fillRoundRect(3, 3, theWidth - 6, theHeight - 6, 3, 3);
                        }
                      } else {
                        outlineColor = new Color(63,63,63);
                        this.drawOuterBorder(outlineColor, g);
                        shadowColor = new Color(111,111,111);
                        this.drawCorners(shadowColor, g);
                        this.drawHighlight(backColor, g);
                        this.drawInnerBorder(shadowColor, g);
                      }//else
                      g.setColor(this.getForeground());

                      g.setFont(labelFont);
                      g.drawString(super.text, (theWidth / 2) - (fontMetrics.stringWidth(super.text) / 2),
                            (theHeight / 2) + (fontMetrics.getHeight() / 2) - fontMetrics.getMaxDescent());

                    }//else
                }//else
            }//else enabled
            g.setColor(backColor);
        } else if (super.displayMode == 1) { //native button
          // Type 1 delegates drawing to the component created by setButtonType(1) or passed to the
          // constructor.
          super.icon.paint(g);
        }//else
    }//paint

    /**
    * This method adjusts the size of the button when it is resized
    */
    public void processComponentEvent(ComponentEvent theEvent) {
        FontMetrics fontMetrics = null;
        // On each resize this recomputes a target size and grows the button to at least that size
        // in each direction.
        if (theEvent.getID() == ComponentEvent.COMPONENT_RESIZED) {
          if (super.displayMode == 2) {
            ButtonImageSet theImages = (ButtonImageSet)super.icon;
            if (theImages!=null) {
              height = theImages.getPressedImage().getHeight(this);
              width = theImages.getPressedImage().getWidth(this);
            } else {
              height = this.getSize().height-1;
              width = this.getSize().width-1;

            }
          } else {
            if (this.getFont() != null)
              fontMetrics = this.getFontMetrics(this.getFont());
            if (fontMetrics != null) {
              width = fontMetrics.stringWidth(super.text) + 1;
              height = fontMetrics.getHeight() + 2;
            }
          }//else
          // Every branch calls this.setSize, which sets sizeFixed. For a button without images,
          // getPreferredSize therefore stops deriving the size from the font after the first
          // resize.
          if (this.getSize().width < width) {
            if (this.getSize().height < height)
              this.setSize(width, height);
            else
              this.setSize(width, this.getSize().height);
          } else {
            if (this.getSize().height < height)
              this.setSize(this.getSize().width, height);
            else
              this.setSize(this.getSize().width, this.getSize().height);
          }//else
        }
    }//processComponentEvent

    /**
    * This method catches and performs necessary functions based on user action
    */
    public void processMouseEvent(MouseEvent theEvent) {
        switch (theEvent.getID()) {
        case MouseEvent.MOUSE_PRESSED: {
          // Returning here skips super.processMouseEvent, so registered MouseListeners receive no
          // press or release while the button is disabled.
          if (!this.isEnabled())
            return;
          // The bounds are strict, so points on row or column 0 or on the far edges do not count
          // as inside.
          if (theEvent.getX() < this.getMinimumSize().width && theEvent.getX() > 0 &&
              theEvent.getY() > 0 && theEvent.getY() < this.getMinimumSize().height) {
            super.pressed = true;
            this.repaint();
          }
          break;
        }//case
        case MouseEvent.MOUSE_RELEASED: {
          if (!this.isEnabled())
            return;
          // The action fires only when the press started inside and the release is also inside. d
          // is cleared wherever the release lands.
          if (super.pressed) {
            if (theEvent.getX() < this.getMinimumSize().width && theEvent.getX() > 0 &&
                theEvent.getY() > 0 && theEvent.getY() < this.getMinimumSize().height) {
                if (actionListener != null) {
                    // The label is the action command.
                    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, super.text));
                }//if
            }//if x y
            super.pressed = false;
          }//if pressed
          this.repaint();
          break;
        }//case
        case MouseEvent.MOUSE_ENTERED: {
          if (theEvent.getX() < this.getMinimumSize().width && theEvent.getX() > 0 &&
              theEvent.getY() > 0 && theEvent.getY() < this.getMinimumSize().height)
            super.hovered = true;
          this.repaint();
          break;
        }//case
        case MouseEvent.MOUSE_EXITED: {
          // Exit clears e only when the pointer is outside the bounds, with the edges themselves
          // counted as inside.
          if (theEvent.getX() > this.getMinimumSize().width || theEvent.getX() < 0 ||
            theEvent.getY() < 0 || theEvent.getY() > this.getMinimumSize().height)
            super.hovered = false;
          this.repaint();
          break;
        }//case
        case MouseEvent.MOUSE_DRAGGED: {
          if (theEvent.getX() <= this.getMinimumSize().width && theEvent.getX() >= 0 &&
              theEvent.getY() >= 0 && theEvent.getY() <= this.getMinimumSize().height) {
            super.hovered = true;
            if (!super.pressed)
              super.pressed = true;
            this.repaint();
          } else {
            super.hovered = false;
            if (super.pressed)
              super.pressed = false;
            this.repaint();
          }//else
          break;
        }//case
        }//switch
        // Every event is passed on, so MouseListeners still see it after the state change.
        super.processMouseEvent(theEvent);
    }//processMouseEvent

    /**
     * This method enables/disables a Button
     * @param set true to enable button otherwise disables
     */
    public void setEnabled(boolean set) {
        if (super.displayMode == 1) {
          super.icon.setEnabled(set);
          this.enabled = set;
        } else {
          enabled = set;
          if (set == false) {
            // With mouse events off, no press, release or rollover reaches processMouseEvent.
            this.disableEvents(AWTEvent.MOUSE_EVENT_MASK);
          } else {
            this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
          }//else
          this.invalidate();
        }//else
        this.repaint();
    }//setEnabled()

    /**
    * set the font of this ZGSkinButton
    */
    public void setFont(Font theFont) {
      super.setFont(theFont);
      this.repaint();
    }//setFont

    /**
     * This method resizes a Button
     * @param theWidth width of button
     * @param theHeight height of button
     */
    public void setSize(int theWidth, int theHeight) {
      super.setSize(theWidth, theHeight);
      // Marks the size as fixed so getPreferredSize stops deriving it from the font.
      // getPreferredSize itself calls super.setSize to avoid this.
      sizeFixed = true;
      width = theWidth;
      height = theHeight;
      this.repaint();
    }//setSize()

    /**
    * set the type of button to be used: 1 for a native button, 2 for an image button.
    * @param  <code>type</code>  - the type of button to use
    * @see ZGButton
    */
    public void setButtonType(int theType) {
        super.displayMode = theType;
        // Type 1 builds a new java.awt.Button from the current label. Type 2 clears f, so images
        // must be assigned after this call. Any other value leaves icon as it was.
        switch (theType) {
        case 1: {
          super.icon = new java.awt.Button(super.text);
          break;
        }//case


        case 2: {
          super.icon = null;
          break;
        }//case
        }//switch

    }//setButtonType

}//class ZGSkinButton
