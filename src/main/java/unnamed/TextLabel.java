package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ComponentEvent;

/**
 * An advanced label which can actually hold any sort of component inside, but
 * by default all it does is to output some text at varying alignments.
 */
public class TextLabel extends Component {

    /**
     * These cache the last computed size. processComponentEvent overwrites them on resize.
     */
    public int height = 0;
    public int width = 0;
    /**
     * -1 means unset. While both are set, getPreferredSize stops recomputing and returns the
     * cached width and height.
     */
    public int explicitWidth = -1;
    public int explicitHeight = -1;
    
    /**
     * This object's transparency. When TRUE, the label will merge into the
     * background (but the text will still be drawn). When FALSE, the label
     * will fill itself with its Background property.
     */
    public boolean transparent;
    /**
     * This object's font. No surprises there. Most of the time, setFont should
     * be used to change this property.
     */
    public Font font = getFont();
    /**
     * The text displayed by this label.
     */
    public String text;
    /**
     * This object's current type of content. When the type is 1 (text), its
     * InnerComponent object is null. When the type is 2, it holds a Label
     * with the text.
     */
    public int contentType;
    /**
     * The actual component the control disguises itself as.
     */
    public Component innerComponent;
    /**
     * The current alignment of this label's text: 1 left, 3 centered, anything
     * else right.
     */
    public int alignment = 1;
    /**
     * True if this object is to bevelled (like buttons).
     */
    public boolean bevelled = false;

    /**
     * Defaults to empty text, content type 1 and a transparent background.
     */
    public TextLabel() {
        this("");
    }

    public TextLabel(String defaultText) {
        this(defaultText, true);
    }

    /**
     * Creates a new instance of the object with the required alignment
     */
    public TextLabel(String defaultText, int defaultAlignment) {
        this(defaultText, true);
        setAlignment(defaultAlignment);
    }

    /**
     * Creates a new instance of the object with everything defined.
     */
    public TextLabel(String defaultText, int defaultContentType, boolean defaultTransparent) {
        setText(defaultText);
        // This runs after setText so that a type 2 Label is created with the text.
        setContentType(defaultContentType);
        setTransparent(defaultTransparent);

        // This is needed so that processComponentEvent receives resize events without a listener.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
        if (getParent() != null) {
            setFont(getParent().getFont());
        }
    }

    /**
     * Used internally by the other constructors.
     */
    public TextLabel(String defaultText, boolean defaultTransparent) {
        this(defaultText, 1, defaultTransparent);
    }

    /**
     * For the sake of lightness, minimum size equals to preferred size.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Returns the ideal width and height for text content, or the size of the
     * inner component otherwise.
     */
    public Dimension getPreferredSize() {
        if (contentType == 1) {
            Font ofnt = getFont();
            if (ofnt != null) {
                if (explicitWidth == -1 || explicitHeight == -1) {
                    if (text != null) {
                        FontMetrics ofm = getFontMetrics(ofnt);
                        // Five pixels of padding on each axis. For example, text 40 px wide in a
                        // 15 px font gives 45 x 20.
                        width = ofm.stringWidth(text) + 5;
                        height = ofm.getHeight() + 5;
                    }
                }
            } else {
                // Fallback size when no font is available.
                width = 100;
                height = 20;
            }
            return new Dimension(width, height);
        }
        // innerComponent is non-null only for content type 2, as set by setContentType.
        return innerComponent.getSize();
    }
    /**
     * Returns this object's text.
     */

    public String getText() {
        return text;
    }

    public void paint(Graphics g) {
        // Subtracting 1 makes ow and oh the last pixel coordinates.
        int ow = getSize().width - 1;
        int oh = getSize().height - 1;
        Font ofnt = getFont();

        FontMetrics ofm = null;
        if (ofnt != null) {
            ofm = getFontMetrics(ofnt);
            g.setFont(ofnt);
        }

        if (contentType == 1) {
            // The background is forced to light gray on every text paint, replacing any value from
            // setBackground.
            setBackground(Color.lightGray);
            if (!transparent) {
                g.setColor(getBackground());
                g.fillRect(0, 0, ow - 1, oh - 1);
                if (bevelled) {
                    // The top and left edges are lighter and the bottom and right edges darker,
                    // giving a raised look.
                    g.setColor(getBackground().brighter().brighter());
                    g.drawLine(1, 1, ow - 1, 1);
                    g.drawLine(1, 1, 1, oh);
                    g.setColor(getBackground().darker());
                    g.drawLine(0, oh - 1, ow, oh - 1);
                    g.drawLine(ow - 1, 1, ow - 1, oh - 1);
                    g.drawLine(1, oh, ow - 1, oh);
                    g.setColor(getBackground());
                    g.drawLine(ow, oh, ow, oh);
                    g.drawLine(ow, 1, ow, oh);
                }
            }

            g.setColor(getForeground());
            // The baseline centers the text vertically. For example, oh 19, height 15 and max
            // descent 3 give 9 + 7 - 3 + 1 = 14.
            if (alignment == 1) {
                if (bevelled) {
                    // When bevelled, a lighter copy is drawn one pixel right and down underneath,
                    // so the text looks embossed.
                    g.setColor(getBackground().brighter());
                    g.drawString(text, 2, oh / 2 + ofm.getHeight() / 2 - ofm.getMaxDescent() + 2);
                }
                g.setColor(getForeground());
                g.drawString(text, 1, oh / 2 + ofm.getHeight() / 2 - ofm.getMaxDescent() + 1);
            } else if (alignment == 3) {
                if (bevelled) {
                    g.setColor(getBackground().brighter());
                    g.drawString(text, ow / 2 - ofm.stringWidth(text) / 2 + 1, oh / 2 + ofm.getHeight() / 2 - ofm.getMaxDescent() + 3);
                }
                g.setColor(getForeground());
                g.drawString(text, ow / 2 - ofm.stringWidth(text) / 2, oh / 2 + ofm.getHeight() / 2 - ofm.getMaxDescent() + 2);
            } else {
                if (bevelled) {
                    g.setColor(getBackground().brighter());
                    g.drawString(text, ow - ofm.stringWidth(text), oh / 2 + ofm.getHeight() / 2 - ofm.getMaxDescent() + 2);
                }
                g.setColor(getForeground());
                // Right alignment ends the text one pixel before the right edge.
                g.drawString(text, ow - ofm.stringWidth(text) - 1, oh / 2 + ofm.getHeight() / 2 - ofm.getMaxDescent() + 1);
            }
        } else if (contentType == 2) {
            // The inner component is painted with this Graphics and is never added as a child.
            innerComponent.paint(g);
        }
    }

    /**
     * Fits the component according to its size and ensures if it was resized
     * then it won't get mangled...
     */
    public void processComponentEvent(ComponentEvent e) {
        if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
            if (contentType == 1) {
                // For text content the cached size follows the new size, so the checks below keep
                // the current size.
                width = getSize().width - 1;
                height = getSize().height - 1;
            }
            
            // For other types the component is grown back to at least the cached width and height.
            if (getSize().width < width) {
                if (getSize().height < height) {
                    setSize(width, height);
                } else setSize(width, getSize().height);
            } else if (getSize().height < height) {
                setSize(getSize().width, height);
            } else setSize(getSize().width, getSize().height);
        }
    }

    /**
     * Sets the alignment of the label.
     */
    public void setAlignment(int newAlignment) {
        alignment = newAlignment;
        repaint();
    }

    /**
     * Sets whether the object can be affected by user events.
     */
    public void setEnabled(boolean newValue) {
        // A disabled state is shown by a light gray foreground. Enabling sets black, replacing any
        // custom foreground.
        setForeground(newValue ? Color.black : Color.lightGray);
        super.setEnabled(newValue);
        repaint();
    }

    /**
     * Sets the new font for this label. Will overwrite any previous font.
     */
    public void setFont(Font newFont) {
        // The public font field is kept in step with the component's font.
        font = newFont;
        super.setFont(newFont);
        repaint();
    }

    /**
     * Changes the control's text to something else.
     */
    public void setText(String newText) {
        text = newText;
        repaint();
    }

    /**
     * Sets whether the label's background is left unpainted.
     */
    public void setTransparent(boolean newValue) {
        transparent = newValue;
        repaint();
    }

    /**
     * Sets this object's content type. Can be either 1 (text) or 2 (a Label
     * holding the text).
     */
    public void setContentType(int newContentType) {
        contentType = newContentType;
        if (contentType == 2) {
            // The Label takes the text current at this moment. A later setText does not update it.
            innerComponent = new Label(text);
        } else {
            innerComponent = null;
        }
    }
}
