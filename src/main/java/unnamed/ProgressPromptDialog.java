/*
 * A dialog with a blank title that shows a message, optionally with cancel and continue buttons,
 * placed 75 pixels right of and 70 below the parent's screen position. A button press stores its
 * choice in the static result (0 for cancel, 1 for continue) and then hides and disposes the
 * dialog. When the dialog is modal, showing it blocks the caller until that happens, after which
 * result can be read.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProgressPromptDialog extends Dialog implements ActionListener
{
	public Button continueButton;
	public Button cancelButton;
	public Label messageLabel;
	public String message;
	public boolean showButtons;
	
	/**
	 * Starts at -1 and is static, and the constructor does not reset it, so it holds the last
	 * press made in any instance.
	 */
	public static int result = -1;
	
	public ProgressPromptDialog(Frame parent, String messageStr, boolean showButtons, boolean modal)
	{
		super(parent, " ", modal);
		// getLocationOnScreen requires the parent to be showing on screen.
		setLocation(parent.getLocationOnScreen().x + 75, parent.getLocationOnScreen().y + 70);
		message = messageStr;
		this.showButtons = showButtons;
		createComponents();
		layoutComponents();
		addListeners();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Component source = (Component) e.getSource();
		if(source == cancelButton)
		{
			result = 0;
		}
		else
		{
			result = 1;
		}
		
		this.setVisible(false);
		this.dispose();
	}
	
	private void addListeners()
	{
		// Without buttons, nothing in this class hides the dialog or sets result.
		if(showButtons)
		{
			continueButton.addActionListener(this);
			cancelButton.addActionListener(this);
		}
	}
	
	private void createComponents()
	{
		messageLabel = new Label(message, Label.CENTER);
		
		if(showButtons)
		{
			cancelButton = new Button(LocaleInit.getString("InstallProgressUI.cancelStr"));
			continueButton = new Button(LocaleInit.getString("InstallProgressUI.continueStr"));
		}
		
		messageLabel.setFont(StepUI.baseFont);
	}
	
	private void layoutComponents()
	{
		GridPanel layout = new GridPanel();
		Insets insets = null;
		int margin = 10;
		layout.addComponent(messageLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(margin, margin, margin, margin), GridBagConstraints.CENTER, 1.0, 1.0);
		if(showButtons)
		{
			Container buttonGroup = new Panel(new GridLayout(1, 2, margin, 0));
			buttonGroup.add(cancelButton);
			buttonGroup.add(continueButton);
			layout.addComponent(buttonGroup, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, margin, margin, margin), GridBagConstraints.SOUTH, 0.0, 1.0);
		}
		
		this.add(layout);
		pack();
	}
}
