package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implement a word-wrapping (simple) text label.
 */

public
class WrappedLabel
extends Component
{
	/** Boolean flag indicating if text layout is necessary or not. */
	public boolean needsLayout = true;

	/** Text to be displayed. */
	public String text;
	
	/** Size of horizontal frame for text block. */
	public int width = 40;

	/** Size of vertical frame for text block. */
	public int textHeight;

	/** Horizontal margin of the text block. */
	public int margin = 5;

	/** Line spacing in addition to single spacing. */
	public int lineSpacing = 0;

	/** Line alignment: 0 left, 1 center or 2 right. */
	public int alignment = 0;

	/** Vertical alignment: 3 top (default), 4 center or 5 bottom. */
	public int verticalAlignment = 3;

	/** Color of text: black is default. */
	public Color color = Color.black;

	/** Size of last layout: used to see if text must be re-laid out. */
	public Dimension lastSize;

	/** Laid-out lines of text. */
	public Vector lines;

	/** Default constructor. */
	public
	WrappedLabel()
	{
		this("", 0, 3, Color.black);
	}

	/** Constructor. */
	public
	WrappedLabel(String theString)
	{
		this(theString, 0, 3, Color.black);
	}

	/** Constructor. */
	public
	WrappedLabel(String theString, int alignment, int verticalAlignment)
	{
		this(theString, alignment, verticalAlignment, Color.black);

	}

	/** Constructor. */
	public
	WrappedLabel(String theString, int alignment,
			int verticalAlignment, Color color)
	{
		this.text = theString;
		this.alignment = alignment;
		this.verticalAlignment = verticalAlignment;
		this.color = color;

	} 


	/** Overridden to return reasonable result. */
	public Dimension
		getPreferredSize()
		{
			// Until the component has a real size it asks for 40x20. After that it reports the
			// wrap width and the height from the last layoutText.
			if((getSize().width <= 0)
					|| (getSize().height <= 0))
			{
				return new
					Dimension(40,20);
			}
			else
			{
				return new
					Dimension(width, textHeight);
			}

		} 

	// All purpose paint function.

	/** Paint the Component. */
	public void
		paint(Graphics tmpG)
		{

			Dimension size = getSize();
			int width = size.width;
			int height = size.height;
			FontMetrics fm;

			// needsLayout starts true, so the first paint lays out before lastSize, still null, is
			// read.
			if(needsLayout
					|| ((size.width != lastSize.width) 
						|| (size.height != lastSize.height)))
			{
				lastSize = size;
				layoutText();
				needsLayout = false;
			}

			tmpG.setColor(color);
			tmpG.setFont(getFont());
			fm = getFontMetrics(getFont());

			// The first baseline is one font height plus 2 from the top. Later lines step by font
			// height plus lineSpacing; for example, height 15 gives baselines 17, 32 and 47.
			int lineHeight = fm.getHeight() + 2;

			int y = lineHeight;
			Enumeration e = lines.elements();
			switch(verticalAlignment)
			{
				case 4: // center
					// Example: with height 100 and 3 lines of 17, the first baseline moves down
					// (100 - 51) / 2 = 24 pixels.
					y += (height-(lineHeight * (lines.size())))/2;
					break;
				case 5: // bottom
					y += height - lineHeight * lines.size();
					break;
				case 3: // top
				default:
			}
			while(e.hasMoreElements())
			{
				String str = (String)e.nextElement();
				int x = margin;
				switch(alignment)
				{
					case 1: // center
						// Example: with width 200 and margin 5, a 50-pixel line starts at 5 + (200
						// - 10 - 50) / 2 = 75.
						x += 
							(width 
							 - margin*2 
							 - fm.stringWidth(str))/2;
						break;
					case 2: // right
						x += 
							width 
							- margin*2 
							- fm.stringWidth(str);
						break;
					case 0: // left
					default:
				}

				tmpG.drawString(str, x, y);
				y += fm.getHeight() + lineSpacing;
			}
		}

	/** Text and other relevant info. */
	public String
		paramString()
		{
			String str = super.paramString();
			if(text != null)
			{
				str += ",text=" + text;
			}
			return str;
		}

	/** Layout the text in the Component. */
	public void
		layoutText()
		{
			FontMetrics fm = getFontMetrics(getFont());

			// lines is reset first, so null or empty text leaves no lines and textHeight
			// unchanged.
			lines = new Vector();
			if((text == null) || (text.length() == 0))
			{
				return;
			}

			StringTokenizer st = new StringTokenizer(text, " \t\n\r", true);

			String tmpToken;
			String line = "";
			String partString;
			while(st.hasMoreTokens())
			{
				tmpToken = st.nextToken();
				if(tmpToken.equals("\n") || tmpToken.equals("\r"))
				{
					lines.addElement(line);
					line = "";
					continue;
				}

				if((margin + fm.stringWidth(line) 
							+ fm.stringWidth(tmpToken))
						<= (width - margin)) 
				{
					line = line + tmpToken;
				}
				else if(margin + fm.stringWidth(tmpToken) > width-margin)
				{
					// A token wider than a whole line is broken character by character across as
					// many lines as it needs.
					partString = tmpToken.substring(0,1);
					while(tmpToken.length() > 0
							&& margin + fm.stringWidth(tmpToken) > width-margin)
					{
						while(line.length() == 0
								|| margin + fm.stringWidth(line) 
								+ fm.stringWidth(partString)
								<= (width - margin))
						{
							line += partString;
							try
							{
								tmpToken = tmpToken.substring(1);
								partString = tmpToken.substring(0,1);
							} 
							catch (StringIndexOutOfBoundsException s)
							{
								break;
							} 
						}
						lines.addElement(line);
						line = "";
					} 
					line = tmpToken;
				} 
				else
				{
					// A space that does not fit is dropped rather than starting the next line.
					if(!line.equals(""))
					{
						lines.addElement(line);
					}
					if(tmpToken.equals(" "))
					{
						line = "";
					}
					else
					{
						line = tmpToken;
					}
				}
			}
			// The last line is always added, even when empty. Example: 3 lines with height 15,
			// ascent 12 and descent 3 give a textHeight of 60.
			lines.addElement(line);
			textHeight =
				fm.getHeight() * lines.size() 
				+ fm.getDescent() + fm.getAscent();
		}

	/** Reshape the Component. */
	public void reshape(int x, int y, int w, int h)
	{
		super.reshape(x,y,w,h);
		// setSize and setBounds also land here, so the wrap width follows the component width.
		width = w;
	}


	/** Set the alignment of the Component (0 left, 1 center or 2 right). */
	public synchronized void
		setAlignment(int alignment)
		{
			switch(alignment)
			{
				case 0:    
				case 1:
				case 2:
					this.alignment = alignment;
					break;
				default:
					throw new 
						IllegalArgumentException(
								"improper alignment: " + alignment);
			}
		}

	/** Set whitespace margin for text block. */
	public void
		setMargin(int value)
		{
			// Does not force a new layout; the margin applies when the text is next laid out.
			margin = value;
		}

	/** Set the font. */
	public void
		setFont(Font font)
		{
			super.setFont(font);
			needsLayout = true;
		}


	/** Set the text. */
	public synchronized void
		setText(String str)
		{
			text = str;
			layoutText();
			repaint();
		}

	/** Set the color of the text. */
	public synchronized void
		setColor(Color c)
		{
			color = c;
			repaint();
		}

	/** Set the line spacing beyond single spacing. */
	public void
		setLineSpacing(int value)
		{
			lineSpacing = value;
		}

	/** Set vertical alignment (3 top, 4 center or 5 bottom). */
	public synchronized void
		setVerticalAlignment(int alignment)
		{
			switch(alignment)
			{
				case 3:
				case 4:
				case 5:
					verticalAlignment = alignment;
					break;
				default:
					throw new 
						IllegalArgumentException(
								"improper vertical alignment: " 
								+ alignment);
			}
		}






	/** Keeps the reported width at no less than 20. */
	public Dimension size()
	{
		if(width < 20)
		{
			width = 20;
		}
		return new Dimension(width, super.size().height);
	}


	/** Paints without clearing the background first. */
	public void
		update(Graphics g)
		{
			paint(g);
		}

}
