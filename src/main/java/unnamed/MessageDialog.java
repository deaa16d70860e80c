package unnamed;

import java.awt.Frame;

/**
 * Modal message box with a row of buttons. This is AlertDialog under the name the installer uses;
 * it adds nothing to it.
 */
public class MessageDialog extends AlertDialog
{
	/**
	 * Both constructors pass their arguments to AlertDialog unchanged; this class adds no
	 * behaviour.
	 */
	public MessageDialog(Frame parent, String text)
	{
		super(parent, text);
	}

	public MessageDialog(Frame parent, String text, String buttonLabels[])
	{
		super(parent, text, buttonLabels);
	}
}
