/*
 * Lightweight AWT button that draws one of several images inside a two-pixel bevel, and that works
 * either as a plain push button or as a latching toggle in a ToggleGroup. processEvent drops every
 * event while the button is disabled and sends mouse events to processMouseEvent. That method
 * swaps the shown image, tracks the pressed state and fires an ActionEvent when the mouse is
 * released inside the bounds. setPressed and setPressedLatched keep the group's current member
 * pressed and fire item and action events when the latched state (savedState) changes. Painting is
 * double-buffered, and repaint draws synchronously through update and paint.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ImageButton extends Component implements ItemSelectable
{
    public Image normalImage;
    public Image pressedImage;
    public Image hoverImage;
    public Image disabledImage;
    public Image currentImage;
    public Image buffer;
    public Graphics bufferGraphics;
    public ToggleGroup group;
    public boolean enabled = true;
    public boolean pressed = false;
    /**
     * The latched state of a toggle; press and drag show a temporary pressed look, and leaving the
     * button or releasing outside it reverts to this value.
     */
    public boolean savedState = false;
    public Dimension preferredSize;
    public String label;
    public transient MouseListener mouseListener;
    public transient ItemListener itemListener;
    public transient ActionListener actionListener;

    public ImageButton(Image normal, Image pressedImg, Image disabled, Image hover)
    {
        normalImage = normal;
        pressedImage = pressedImg;
        disabledImage = disabled;
        hoverImage = hover;
        currentImage = normal;
        // Two pixels of bevel on each side are added to the image size, e.g. a 16x16 image gives
        // 20x20; getSize, min, max and preferred sizes all return this fixed value.
        preferredSize = new Dimension(normal.getWidth(this) + 4, normal.getHeight(this) + 4);
        // These enable the standard mouse and mouse-motion event masks, so that press, release,
        // enter, exit and drag reach processEvent without a registered listener.
        enableEvents(16L);
        enableEvents(32L);
    }

    public synchronized void addActionListener(ActionListener al)
    {
        actionListener = AWTEventMulticaster.add(actionListener, al);
    }

    public void addItemListener(ItemListener il)
    {
        itemListener = AWTEventMulticaster.add(itemListener, il);
        // This enables item events once an item listener is attached.
        enableEvents(512L);
    }

    public synchronized void addMouseListener(MouseListener ml)
    {
        mouseListener = AWTEventMulticaster.add(mouseListener, ml);
    }

    public Image getCurrentImage()
    {
        return currentImage;
    }

    public String getLabel()
    {
        return label;
    }

    public Dimension getMaximumSize()
    {
        return getSize();
    }

    public Dimension getMinimumSize()
    {
        return getSize();
    }

    public Dimension getPreferredSize()
    {
        return getSize();
    }

    public Object[] getSelectedObjects()
    {
        if(group != null)
        {
            Object selected[] = {normalImage};
            return selected;
        } else
        {
            return null;
        }
    }

    public Dimension getSize()
    {
        return preferredSize;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void paint(Graphics g)
    {
        // The off-screen buffer is created once, on the first paint, at the fixed size, and it is
        // reused afterwards.
        if(buffer == null)
        {
            buffer = createImage(getSize().width, getSize().height);
            bufferGraphics = buffer.getGraphics();
        }
        // Unpressed, the light colours go on the top and left edges and the dark ones on the
        // bottom and right, which makes the button look raised; pressed swaps them so it looks
        // sunken.
        Color color = pressed ? Color.white : Color.black;
        Color color1 = pressed ? Color.lightGray : Color.darkGray;
        Color color2 = pressed ? Color.black : Color.white;
        Color color3 = pressed ? Color.darkGray : Color.lightGray;
        bufferGraphics.setColor(color);
        bufferGraphics.drawLine(0, getSize().height - 1, getSize().width, getSize().height - 1);
        bufferGraphics.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height);
        bufferGraphics.setColor(color1);
        bufferGraphics.drawLine(1, getSize().height - 2, getSize().width - 2, getSize().height - 2);
        bufferGraphics.drawLine(getSize().width - 2, 1, getSize().width - 2, getSize().height - 2);
        bufferGraphics.setColor(color2);
        bufferGraphics.drawLine(0, 0, getSize().width - 2, 0);
        bufferGraphics.drawLine(0, 0, 0, getSize().height - 2);
        bufferGraphics.setColor(color3);
        bufferGraphics.drawLine(1, 1, getSize().width - 3, 1);
        bufferGraphics.drawLine(1, 1, 1, getSize().height - 3);
        // The image is drawn at (2,2), inside the two-pixel bevel.
        bufferGraphics.drawImage(getCurrentImage(), 2, 2, this);
        super.paint(bufferGraphics);
        g.drawImage(buffer, 0, 0, this);
    }

    public void fireAction(ActionEvent e)
    {
        // The multicaster field is null until a listener is added, so nothing is fired when there
        // are no listeners.
        if(actionListener != null)
        {
            actionListener.actionPerformed(e);
        }
    }

    public void processEvent(AWTEvent e)
    {
        // While disabled, every event is dropped here, including non-mouse events, so no images
        // change and no listeners are called.
        if(enabled)
        {
            if(e instanceof MouseEvent)
            {
                processMouseEvent((MouseEvent)e);
                return;
            }
            super.processEvent(e);
        }
    }

    public void fireItemStateChanged(ItemEvent e)
    {
        if(itemListener != null)
        {
            itemListener.itemStateChanged(e);
        }
    }

    public void processMouseEvent(MouseEvent e)
    {
        switch(e.getID())
        {
        case MouseEvent.MOUSE_PRESSED:
            setCurrentImage(pressedImage != null ? pressedImage : normalImage);
            pressed = true;
            if(mouseListener != null)
            {
                mouseListener.mousePressed(e);
            }
            break;

        case MouseEvent.MOUSE_RELEASED:
            // The bounds test includes the far edges, so on a 20-pixel-wide button x values 0
            // through 20 count as inside.
            if(e.getX() >= 0 && e.getX() <= getSize().width && e.getY() >= 0 && e.getY() <= getSize().height)
            {
                // Ungrouped buttons always fire here. A grouped button fires here only if it was
                // already latched; an unlatched one fires from setPressedLatched when it becomes
                // selected, so one click yields one action either way.
                if(group == null || savedState)
                {
                    fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                }
                // setPressed(false) on an ungrouped button just releases it, while
                // setPressed(true) latches a grouped button and makes it the group's current
                // member.
                setPressed(group != null);
            } 
            else
            {
                pressed = savedState;
            }
            if(mouseListener != null)
            {
                mouseListener.mouseReleased(e);
                // Release and click are both passed to the listener, one after the other, for the
                // same event.
                mouseListener.mouseClicked(e);
            }
               break;
            case MouseEvent.MOUSE_EXITED:
               if(pressedImage != null)
                {
                    if(enabled)
                {
                    setCurrentImage(pressed ? pressedImage : normalImage);
                }
                } else
                {
                    setCurrentImage(normalImage);
                }
                if(mouseListener != null)
                {
                    mouseListener.mouseExited(e);
                }
                break;
                 case MouseEvent.MOUSE_DRAGGED:
                if(e.getX() >= 0 && e.getX() <= getSize().width && e.getY() >= 0 && e.getY() <= getSize().height)
                {
                    setCurrentImage(pressedImage != null ? pressedImage : normalImage);
                    pressed = true;
                } else
                {
                    // Dragging outside the button restores the unpressed image only when the
                    // button is not latched; a latched toggle keeps its current image.
                    setCurrentImage(!savedState ? normalImage : getCurrentImage());
                    pressed = savedState;
                }
                break;
                case MouseEvent.MOUSE_ENTERED: 
                    if(hoverImage != null)
                {
                    // A disabled button keeps its current image on hover instead of showing the
                    // hover image.
                    setCurrentImage(enabled ? hoverImage : getCurrentImage());
                        }
                    if(mouseListener != null)
                    {
                        mouseListener.mouseEntered(e);
                            }
                    break;
                }
        repaint();
        super.processMouseEvent(e);
    }

    public void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    public synchronized void removeMouseListener(MouseListener ml)
    {
        mouseListener = AWTEventMulticaster.remove(mouseListener, ml);
    }

    public void repaint()
    {
        // getGraphics is null until the component is displayable, so no painting happens before
        // that; otherwise painting runs at once on the calling thread.
        Graphics g = getGraphics();
        if(g != null)
        {
            update(g);
        }
    }

    private void setCurrentImage(Image image)
    {
        currentImage = image;
    }

    public void setEnabled(boolean e)
    {
        // The assignment stores the new flag and also chooses the branch; when disabled, the
        // current image stays if there is no disabled image.
        if(enabled = e)
        {
            setCurrentImage(normalImage);
        } 
        else
        {
            setCurrentImage(disabledImage != null ? disabledImage : getCurrentImage());
        }
        repaint();
    }

    public void setGroup(ToggleGroup group)
    {
        this.group = group;
        // setGroup needs a non-null group; it is counted in the group right away.
        this.group.increment();
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setPressed(boolean state)
    {
        pressed = state;
        // Grouped buttons can't release themselves: setPressed(false) on the group's current
        // member forces pressed back to true, so the button stays selected until another member is
        // pressed.
        if(group != null)
        {
            if(state)
            {
                group.setCurrent(this);
            } 
            else

            if(group.getCurrent() == this)
            {
                pressed = true;
            }
        }
        setPressedLatched(pressed);
    }
    public synchronized void setPressedLatched(boolean state)
    {
        // Item and action events fire only for grouped buttons and only when the latched state
        // actually changes, so repeated calls with the same state are silent.
        if(group != null && savedState != state)
        {
            if(state)
            {
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
            } 
            else
            {
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.DESELECTED));
            }
            fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
        pressed = state;
        savedState = state;
        // Without a pressed image, the current image is left as it is.
        if(enabled && pressedImage != null)
        {
            setCurrentImage(pressed ? pressedImage : normalImage);
        }
        if(isVisible())
        {
            repaint();
        }
    }

    public void update(Graphics g)
    {
        // Painting skips the background clear because the buffer covers the whole component.
        paint(g);
    }
}
