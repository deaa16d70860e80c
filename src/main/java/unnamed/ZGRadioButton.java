package unnamed;

import com.zerog.util.zgbutton.ZGButton;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

/**
 * This class defines a radio button that can be used in a {@code ZGButtonGroup}
 *
 * Multiple radio buttons can be grouped together. When they are in a group, if one is on,
 * the remaining ones are off.
 * Radiobuttons can be image buttons (type 2) or native buttons (type 1). This type is set in this
 * class by the setButtonType method. A native button is drawn by a java
 * Checkbox in a CheckboxGroup.
 *
 * Image buttons are drawn from a ButtonImageSet according to the selected state
 * and whether the mouse is over the button.
 * The radio button's label is displayed to the right of the image.
 *
 * @see ZGButton
 * @see ZGButtonGroup
 */
public class ZGRadioButton extends ZGButton implements ItemSelectable{

    /**
     * The CheckboxGroup for this ZGRadioButton.
     * @see CheckboxGroup
     */
    public CheckboxGroup checkboxGroup = null;

    /**
     * The default button group for this button.
     * @see ZGButtonGroup
     */
    public static ZGButtonGroup defaultGroup = new ZGButtonGroup();

    /**
     * The button is part of this ButtonGroup
     * @see ZGButtonGroup
     */
    public ZGButtonGroup group;

    /**
     * The default button image set for this button.
     * @see ButtonImageSet
     */
    public static ButtonImageSet defaultImages = new ButtonImageSet(2);

    /** imageHeight - height of the button if image is used, 0 if a native button  */
    public int imageHeight = 0, preferredWidth = 0;

    /** itemListener - holds the itemListeners of this button */
    public transient ItemListener itemListener;

    /** ready - boolean indicating if the checkbox is ready to be clicked */
    public boolean ready = true;

    /** labelFont - Font of the label for this checkbox */
    public Font labelFont = getFont();

    /** enabled - boolean indicating if the checkbox is enabled */
    public boolean enabled = true;
    /**
     * Constructs a radio button ready to be used.
     */
    public ZGRadioButton() {
        // Every button built this way shares defaultGroup and defaultImages, so all of them are
        // mutually exclusive.
        this("", false, 2, defaultImages, defaultGroup);
    }

    /**
    * Constructs a radio button with the passed in parameters ready for viewing and selection,
    * with no event handlers.
    * @param  <code>theText</code>  - the text displayed with the checkbox
    * @param  <code>isSelected</code>  - true if this is the initial select state
    * @param  <code>buttonType</code>  - the type of button to display
    * @param  <code>buttonImages</code> - the images, or the Checkbox if the group is a CheckboxGroup
    * @param  <code>buttonGroup</code>  - the button group for the radio button
    * @see ZGButton
    * @see ZGButtonGroup
    */
    public ZGRadioButton(String theText, boolean isSelected, int buttonType, Component buttonImages,
        Object buttonGroup) {
        // The label and state are stored before setButtonType, which reads them to build the
        // Checkbox or to select the button in a group.
        super.text = theText;
        super.armed = isSelected;
        // For type 2 with isSelected true, this already selects the button in defaultGroup before
        // group is replaced below, turning off that group's previous selection.
        setButtonType(buttonType);
        // The group's class decides the mode. With a ZGButtonGroup, buttonImages must be a
        // ButtonImageSet. Anything else, null included, is cast to CheckboxGroup, and buttonImages
        // must then be a Checkbox.
        if (buttonGroup instanceof ZGButtonGroup) {
          group = (ZGButtonGroup)buttonGroup;
          super.icon = (ButtonImageSet)buttonImages;
          if ((isSelected)&&(group!=null)) group.select(this);
        } else {
          // Replaces the CheckboxGroup and Checkbox that setButtonType may have created.
          checkboxGroup = (CheckboxGroup)buttonGroup;
          super.icon = (Checkbox)buttonImages;
          ((Checkbox)buttonImages).setLabel(theText);
          ((Checkbox)buttonImages).setState(false);
          // The state was cleared just above, so only the group selection turns the Checkbox on.
          if ((isSelected)&&(buttonGroup!=null)){
            ((CheckboxGroup)buttonGroup).setSelectedCheckbox((Checkbox)super.icon);
          }//if
        }//else
        enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK|AWTEvent.COMPONENT_EVENT_MASK|AWTEvent.ITEM_EVENT_MASK);
    }//ZGRadioButton constructor

    /**
    * Adds the specified item listener to receive item events from
    * this item. Item events are sent to listeners in
    * response to user input, but not in response to calls to setSelected().
    */
    public synchronized void addItemListener(ItemListener theListener) {
        // Type 1 listeners go straight to the Checkbox. Image buttons keep their own chain, which
        // notifyItemListeners calls.
        if (super.displayMode == 1) { //native button
          ((Checkbox)super.icon).addItemListener(theListener);
        } else {
          itemListener = AWTEventMulticaster.add(itemListener, theListener);
          enableEvents(AWTEvent.ITEM_EVENT_MASK);
        }
    }//addItemListener

    /**
    * Determines the minimum size of this button.
    *
    * @return Dimension  - the minimum size of this ZGRadioButton
    */
    public Dimension getMinimumSize() {
      FontMetrics fontMetrics = null;
      int theHeight = 0, theWidth = 0;
      if (this.getFont() != null) {
        fontMetrics = this.getFontMetrics(this.getFont());
        // The width allows 45 pixels for the image and gap, then the label, then 10 more. A
        // 50-pixel label and a 15-pixel font height give 105 by 25.
        theWidth = 45 + fontMetrics.stringWidth(super.text) + 10;
        theHeight = fontMetrics.getHeight() + 10;
      } else {
        // Without a font the size is 55 by 15.
        theWidth = 45 + 10;
        theHeight = 15;
      }
      return new Dimension(theWidth, theHeight);
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    /**
    * Returns the button label in a one-element array,
    * or returns null if this button isn't selected.
    *
    * This method is required by the {@code ItemSelectable} interface.
    */
    public Object[] getSelectedObjects() {
        if (super.armed == true) {
            Object theSelection[] = new Object[1];
            // Returns the label, not the button itself.
            theSelection[0] = super.text;
            return theSelection;
        }//if
        return null;
    }//getSelectedItems

    /**
     * Checks if this {@code ZGRadioButton} is "on".
     * @return   <code>true</code> if the object is "on",
     *           <code>false</code> otherwise.
     */
    public synchronized boolean isSelected() {
      return(super.armed);
    } //isSelected()
    /**
    * Test if this {@code ZGRadioButton} is enabled or disabled.
    * @return          <code>true</code> if an active checkbox has been enabled properly,
    *               <code>false</code>
    *              otherwise.
    */
    public boolean isEnabled() {
      return(enabled);
    } //isEnabled

    /**
    * Paints this button according to type. Native button via Java,
    * image button according to selection and mouse actions
    * @param g graphics context to paint on
     */
    public void paint(Graphics g) {
        Color lightColor, darkColor;
        int theWidth = this.getSize().width - 1, theHeight = this.getSize().height - 1;
        Font theFont = this.getFont();
        Color backColor = this.getBackground();

        if (super.displayMode == 2) { //image button
            lightColor = backColor.brighter();
            darkColor = backColor.darker();
            // Painting also updates selection. A button whose state is on is reselected in its
            // group, and a button its group reports as selected gets its state turned on.
            if (super.armed) {
                this.group.select(this);
                // State images are drawn 3 pixels down.
                g.drawImage(((ButtonImageSet)super.icon).getPressedImage(), 0, 3, this);
            } else if (group.getSelectedButton()==this){
                super.armed = true;
                g.drawImage(((ButtonImageSet)super.icon).getPressedImage(), 0, 3, this);
            } else {
                g.drawImage(((ButtonImageSet)super.icon).getNormalImage(), 0, 3, this);
            }//else

            if (super.hovered) {
                if (super.armed) {
                    this.group.select(this);
                    g.drawImage(((ButtonImageSet)super.icon).getPressedImage(), 0, 3, this);
                }//if
                else {
                    g.drawImage(((ButtonImageSet)super.icon).getRolloverImage(), 0, 3, this);
                }//else
            } else {
                if (super.armed) {
                    g.drawImage(((ButtonImageSet)super.icon).getPressedOutImage(), 0, 3, this);
                }
                else {
                    g.drawImage(((ButtonImageSet)super.icon).getNormalImage(), 0, 3, this);
                }//else
           }//else
          g.setColor(backColor);
            //label
            if (theFont != null) {
                FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
                g.setFont(labelFont);
                g.setColor(this.getForeground());
                // The label always starts at x=20, whatever the image width.
                g.drawString(super.text, 20, (theHeight / 2) + (fontMetrics.getHeight() / 2) - fontMetrics.getMaxDescent());
            }//if
        }//image button
        else if (super.displayMode == 1) { //native button
          super.icon.paint(g);
        }//else if
    }//paint

    /**
     * Return a string that displays the current state.
     * Used for debugging
     */
    public String paramString() {
        String theString = super.paramString();
        String theLabel = super.text;
        if (theLabel != null)
            theString += ",label=" + theLabel;

        return(theString + ",state=" + super.armed);
    } //paramString()

    /**
    * This method adjusts the size of the button when it is resized
    */
    public void processComponentEvent(ComponentEvent theEvent) {
        if (theEvent.getID() == ComponentEvent.COMPONENT_RESIZED) {
          if (super.displayMode == 2) {
            FontMetrics fontMetrics = null;
            ButtonImageSet theImages = (ButtonImageSet)super.icon;
            // An image button needs the image width plus the label width plus 1. Its height is at
            // least the font height plus 2.
            imageHeight = theImages.getPressedImage().getHeight(this);
            preferredWidth = theImages.getPressedImage().getWidth(this);
            if (this.getFont() != null) {
                fontMetrics = this.getFontMetrics(this.getFont());
                preferredWidth += fontMetrics.stringWidth(super.text) + 1;
                if (imageHeight < fontMetrics.getHeight() + 2)
                    imageHeight = fontMetrics.getHeight() + 2;
            }

          } else { //native button
            // Native buttons take the size getMinimumSize gives, with or without a font.
            Dimension minimum = this.getMinimumSize();
            preferredWidth = minimum.width;
            imageHeight = minimum.height;
          }//else

          // Grows the button to at least the target size in each direction and never shrinks it.
          if (this.getSize().width < preferredWidth) {
            if (this.getSize().height < imageHeight)
              this.setSize(preferredWidth, imageHeight);
            else
              this.setSize(preferredWidth, this.getSize().height);
          } else {
            if (this.getSize().height < imageHeight)
              this.setSize(this.getSize().width, imageHeight);
            else
              this.setSize(this.getSize().width, this.getSize().height);
          }//else
        }//if component resized
    }//processComponentEvent

    /**
    * Send notification to all previously listening {@code ItemListener}s
    */
    public void notifyItemListeners(ItemEvent theEvent) {
        if (itemListener != null)
            itemListener.itemStateChanged(theEvent);
        else
            System.out.println("item listener is null ");
    }//notifyItemListeners

    /**
    * This method catches and performs necessary functions based on user action
    */
    public void processMouseEvent(MouseEvent theEvent) {
        switch (theEvent.getID()) {
          case MouseEvent.MOUSE_CLICKED:
              if (ready && enabled && theEvent.getX() < this.getMinimumSize().width && theEvent.getX()> 0 && theEvent.getY() > 0 && theEvent.getY() < this.getMinimumSize().height) {
                if (this.isSelected()) {
                    // Turning off the group's selected button leaves it on (see setSelected), but
                    // the DESELECTED event is still sent.
                    this.setSelected(false);
                    this.notifyItemListeners(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.DESELECTED));
                } else {
                    this.setSelected(true);
                    this.notifyItemListeners(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
                }
                this.repaint();
             }//if
          break;

          case MouseEvent.MOUSE_PRESSED:
            ready = !super.hovered;
            if (enabled && super.hovered) {
                if (this.isSelected()) {
                    this.setSelected(false);
                    this.notifyItemListeners(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.DESELECTED));
                } else {
                    this.setSelected(true);
                    this.notifyItemListeners(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
                }
            }//if
          break;

          case MouseEvent.MOUSE_RELEASED:
          this.repaint();
          break;

          case MouseEvent.MOUSE_ENTERED:
            super.hovered = true;
            this.repaint();
          break;

          case MouseEvent.MOUSE_EXITED:
            if (super.hovered == true)
                super.hovered = false;
          this.repaint();
          break;

          default:
          break;
        }//switch

        // Every event is passed on, so MouseListeners still receive it.
        super.processMouseEvent(theEvent);
    }//processEvent

    /**
    * Removes the specified item listener so that it no longer
    * receives item events from this button.
    */
    public synchronized void removeItemListener(ItemListener theListener) {
        if (super.displayMode == 1) { //native button
          ((Checkbox)super.icon).removeItemListener(theListener);
        } else {
          itemListener = AWTEventMulticaster.remove(itemListener, theListener);
        }

    } //removeItemListener

    /**
     * This method enables/disables a ZGRadioButton
     * @param theBoolean true to enable ZGRadioButton otherwise disables
     */
    public void setEnabled(boolean theBoolean)
    {
        if (super.displayMode == 1) {
          super.icon.setEnabled(theBoolean);
          this.enabled = theBoolean;
        } else {
          enabled = theBoolean;
          if (theBoolean == false){
            // With mouse events off, clicks and rollover stop reaching processMouseEvent.
            this.disableEvents(AWTEvent.MOUSE_EVENT_MASK);
          } else {
            this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
          }//else
        this.invalidate();
        }//else
      this.repaint();
    }//setEnabled()

    /**
    * set the font of this ZGRadioButton
    */
    public void setFont(Font theFont) {
      super.setFont(theFont);
      // This also updates labelFont, which paint uses to draw the label.
      labelFont = theFont;
      this.repaint();
    }//setFont

    /**
     * Sets the on/off value of this radio button. This is the programmatic way
     *      to change the state of a radio button; no item listeners are notified.
     *
     * @param theBoolean    true selects this button in its group,
     *              false marks this button as off unless it is the
     *              selected button of its group
     */
    public synchronized void setSelected(boolean theBoolean) {
      // false cannot turn off the selected button of a group; only selecting another button in
      // that group does. A button in no group follows theBoolean directly.
      switch (super.displayMode) {
      case 1: {
        if (checkboxGroup == null) {
            //do nothing - this is not in a group
        } else
        if (theBoolean==true) {
           checkboxGroup.setSelectedCheckbox((Checkbox)super.icon);
        } else { //theBoolean == false
           if (checkboxGroup.getSelectedCheckbox()==(Checkbox)super.icon) theBoolean = true;
        }//if
        break;
      }//case

      case 2: {
        if (group == null) {
            //do nothing - this is not in a group
        } else
        if (theBoolean==true) {
           group.select(this);
        } else { //on == false
            if (group.getSelectedButton() == this)
              theBoolean = true;
        }//if
        break;
      }//case
      }//switch
      // The state is written after theBoolean may have been forced back to true.
      this.setChecked(theBoolean);
      //repaint and checks
      this.repaint();
    }//setSelected

    /**
    * This method changes the radio button value.
    * @param theBoolean the value to change this button to
    */
    public synchronized void setChecked(boolean theBoolean) {
      // Changes the state only, with no group update, repaint or listener notification.
      super.armed = theBoolean;
    }//setChecked

    /**
    * set the type of button to be used: 1 for a native button, 2 for an image button.
    * @param  <code>buttonType</code>  - the type of button to use
    * @see ZGButton
    */
    public synchronized void setButtonType(int theType) {
        super.displayMode = theType;
        if (theType == 1) {
            // Each call makes a new CheckboxGroup holding only this button. The constructor may
            // replace it with the caller's group.
            checkboxGroup = new CheckboxGroup();
            super.icon = new Checkbox(super.text, super.armed, checkboxGroup);
            if ((super.armed)&&(checkboxGroup!=null)) checkboxGroup.setSelectedCheckbox((Checkbox)super.icon);
        } else if (theType == 2) {
            // Resets group and images to the shared defaults, discarding any set before.
            group = this.defaultGroup;
            super.icon = defaultImages;
            if ((super.armed)&&(group!=null)) group.select(this);
        } else {
            // Any other type leaves icon and both groups unchanged.
            System.out.println("ZGRadioButton: Invalid type = " + theType);
        }//else
        this.invalidate();
        this.repaint();
    }//setButtonType

}//class ZGRadioButton
