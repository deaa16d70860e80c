package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Word-wrapped text block (a WrappedLabel) that can draw a border around itself. Style 0 draws
 * none; style 1 draws a two-pixel sunken bevel, inside which the margin keeps the text.
 */
public class BorderedPanel extends WrappedLabel
{
	/** Border style: 0 none, 1 sunken. */
	public int style = 0;

	public BorderedPanel()
	{
		super();
	}

	public BorderedPanel(String text)
	{
		super(text);
	}

	/** alignment 0 left, 1 center, 2 right; verticalAlignment 3 top, 4 center, 5 bottom. */
	public BorderedPanel(String text, int alignment, int verticalAlignment)
	{
		super(text, alignment, verticalAlignment);
	}

	public void setStyle(int style)
	{
		this.style = style;
		repaint();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if (style == 1) {
			// One less than the size, so w and h are the last pixel column and row inside the
			// component.
			int w = getSize().width - 1;
			int h = getSize().height - 1;
			g.setColor(Color.gray);
			g.drawLine(0, 0, w, 0);
			g.drawLine(0, 0, 0, h);
			g.setColor(Color.darkGray);
			// A second, darker line one pixel in makes the top and left bevel two pixels deep.
			// Bottom and right get one white line.
			g.drawLine(1, 1, w - 1, 1);
			g.drawLine(1, 1, 1, h - 1);
			g.setColor(Color.white);
			g.drawLine(0, h, w, h);
			g.drawLine(w, 0, w, h);
		}
	}
}
