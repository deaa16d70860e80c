/*
 * A TextArea that tells its action listeners once, on losing focus, when the text differs from
 * what it held when focus was gained or at the last setText. The new text is the event's command
 * string.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class CommitTextArea extends TextArea implements FocusListener
{
	public String lastText;
	public transient ActionListener actionListener;

	public CommitTextArea () {
		super();
		registerFocusListener();
	}

	public CommitTextArea(String text, int rows, int columns, int scrollbars) {
		super(text, rows, columns, scrollbars);
		registerFocusListener();
	}

	public synchronized void addActionListener(ActionListener l) {
		// Listeners are chained through AWTEventMulticaster, so this one field calls each added
		// listener in turn.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}
	
	public void focusGained(FocusEvent e) {
		lastText = getText();
	}

	public void focusLost(FocusEvent e) {
		String newText = getText();
		if (!lastText.equals(newText) && actionListener != null) {
			// Fire the event
			actionListener.actionPerformed(
				new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
								newText));
		}
	}

	public void registerFocusListener () {
		addFocusListener(this);
	}

	public void setText(String newText) {
		super.setText(newText);
		// Text set by code becomes the baseline, so it does not count as an edit at the next focus
		// loss.
		lastText = newText;
	}
}
