/*
 * Invisible placeholder component that paints nothing. When preferredSize is set, layouts reserve
 * that size; when it is null, the inherited preferred size applies.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class DummyComponent extends Component {
	public Dimension preferredSize = null;
	
	public DummyComponent() {
		super();
	}
	
	public Dimension getPreferredSize() {
		if (preferredSize != null) {
			return preferredSize;
		}
		return super.getPreferredSize();
	}
	
	public void paint(Graphics g) { /* do nothing */ }
	public void update(Graphics g) { /* do nothing */ }
}
