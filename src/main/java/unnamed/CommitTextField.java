package unnamed;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/*
 * A CommitTextField is a TextField which doesn't fire off events while
 * you're typing. Rather, once you've changed the text and you lose focus
 * (or you hit return), it'll send a faux ActionEvent. It can otherwise be
 * used exactly like a TextField.
 */

public class CommitTextField extends TextField implements FocusListener {

	public String lastText;

	public CommitTextField () {
		super();
		registerFocusListener();
	}

	public CommitTextField (int columns) {
		super(columns);
		registerFocusListener();
	}

	public CommitTextField (String text) {
		super(text);
		registerFocusListener();
	}

	public CommitTextField (String text, int columns) {
		super(text, columns);
		registerFocusListener();
	}

	public void focusGained(FocusEvent e) {
		lastText = getText();
	}

	/**
	 * Routed through processEvent so the event reaches listeners added with the usual
	 * addActionListener.
	 */
	public void focusLost(FocusEvent e) {
		String newText = getText();
		if (!lastText.equals(newText)) {
			// Fire the event
			processEvent(new ActionEvent(e.getSource(),
							ActionEvent.ACTION_PERFORMED, newText));
		}
	}

	public void registerFocusListener () {
		addFocusListener(this);
	}

	/**
	 * Programmatic changes move the baseline, so they never fire an event.
	 */
	public void setText (String newText) {
		super.setText(newText);
		lastText = newText;
	}
}
