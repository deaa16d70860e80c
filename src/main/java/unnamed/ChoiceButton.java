package unnamed;

import java.util.Vector;

/**
 * Button that may carry any of several labels and keeps the size of the widest one. This is
 * MultiLabelButton under the name the installer dialogs use; it adds nothing to it.
 */
public class ChoiceButton extends MultiLabelButton
{
	/**
	 * label is the first text shown; labels holds each text the button may show.
	 */
	public ChoiceButton(String label, Vector labels)
	{
		super(label, labels);
	}
}
