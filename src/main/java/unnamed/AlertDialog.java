package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public
class AlertDialog
extends CenteredDialog
implements ActionListener
{
  public String  actionCommand = null;
  /**
   * Shared owner for every dialog built with a null parent.
   */
  public static Frame sharedFrame = new Frame();
	public boolean ownsFrame = false;

	public
	AlertDialog(Frame parent, String text)
	{
		this(parent, text, new String[] {"OK"});
	}
  
	public 
	AlertDialog(Frame parent, String text, String buttonLabels[])
	{
		// Use our internal static Frame if none is passed in.
		super(parent == null ? sharedFrame : parent, "", true);
		
		if (parent == null)
		{
			// If we are using the internal static Frame, when we close the dialog, we
			// need to close the Frame as well.
			ownsFrame = true;
		}
		
	    if (!ResourceUtil.isWindows)
		{
			setTitle("Alert");
		}
		
		setLayout(new BorderLayout());

		GridPanel mainPanel = new GridPanel();
		add("Center", mainPanel);
		
		WrappedLabel label = new WrappedLabel(text);
		
		// Fill 1 is BOTH and anchor 10 is CENTER. Weights of 1 give the label all spare space.
		mainPanel.addComponent(label,
							   0, 0,            // grid x pos & y pos:
							   buttonLabels.length + 1, 1,//horiz & vert grid span
							   1,                          // fill
							   new Insets(10, 10, 10, 10), // insets
							   10,                         // anchor
							   1, 1);                      // weightx, weighty

		// create a panel to hold the buttons
		Container buttonPanel = new Panel();
		buttonPanel.setLayout(new GridLayout(1,0, 5, 0));
			
		for (int i=0; i < buttonLabels.length; i++)
		{
			Button button = new Button(buttonLabels[i]);
				
			button.addActionListener(this);
			buttonPanel.add(button);
		}
			
		// Fill 0 (NONE) keeps the buttons at their preferred size. Weighty 0 leaves the spare
		// height to the label.
		mainPanel.addComponent( buttonPanel,
								0, 1,            // grid x pos & y pos:
								1, 1,            //horiz & vert grid span
								0,                         // fill
								new Insets(0,10,10,10),    // insets
								10,                        // anchor
								1, 0);                     // weightx, weighty
			
	    // setSize goes through reshape, which sets the label's wrap width to 270 before
	    // layoutText. pack then sizes the dialog from 270 by the wrapped text height.
	    label.setSize(270, 140);
		label.layoutText();
		
		pack();
	}

	public
	void actionPerformed(ActionEvent tmpEvent)
  {
    // The command stays null until a button is pressed; it then holds that button's label.
    setVisible(false);
    this.actionCommand = tmpEvent.getActionCommand();
		}
  
	public
	String getCommand()
  {
    return this.actionCommand;
  }
  
	public void hide()
	{
		// Hiding the frame hides the windows it owns, this one too: so the frame goes last, once.
		boolean wasVisible = isVisible();
		super.hide();
		if (ownsFrame && wasVisible)
		{
			sharedFrame.setVisible(false);
		}
	}
	
	public void show()
	{
		if (ownsFrame)
		{
			sharedFrame.setSize(30, 50);
			CenteredDialog.centerOnScreen(sharedFrame);
			sharedFrame.setVisible(true);
		}
		super.show();
	}
  
	
}
