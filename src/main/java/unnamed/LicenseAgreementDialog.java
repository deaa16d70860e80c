/*
 * Builds a confirmation window over a parent frame: a bold italic warning heading, a localized
 * warning message split into up to two lines, and cancel and ok buttons. The constructor creates
 * the components before laying them out and attaching listeners, since both use the fields
 * createComponents fills, and it packs only after layout. Ok and closing the window only hide it;
 * cancel also calls Installer.exitWith(0).
 */
package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.StepUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class LicenseAgreementDialog extends AwtInit implements ActionListener, WindowListener
{
	public GridPanel layout;
	public ChoiceButton okButton;
	public ChoiceButton cancelButton;
	public Label warningLabel;
	public Label warningTextLine1;
	public Label warningTextLine2;
	
	public LicenseAgreementDialog(Frame parent)
	{
		super(parent, LocaleInit.getString("LicenseAgrUI.dialog.title"), true);
		createComponents();
		layoutComponents();
		addListeners();
		pack();
		AwtInit.initDialog(this);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Component source = (Component) e.getSource();
		if(source == okButton)
		{
			this.setVisible(false);
		}
		else if(source == cancelButton)
		{
			this.setVisible(false);
			// Cancel hides the dialog before Installer.exitWith(0), then waits half a second. An
			// interrupt during the wait is ignored.
			Installer.exitWith(0);
			try  {Thread.sleep(500);} catch (Exception e1){}
		}
	}
	
	private void addListeners()
	{
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		addWindowListener(this);
	}
	
	private void createComponents()
	{
		layout = new GridPanel();
		
		// Both buttons receive the same two-entry label list, with ok at index 0 and cancel at
		// index 1.
		Vector choiceLabels = new Vector(2);
		choiceLabels.addElement(LocaleInit.getString("LicenseAgrUI.dialog.okButton"));
		choiceLabels.addElement(LocaleInit.getString("LicenseAgrUI.dialog.cancelButton"));
		
		warningLabel = new Label(LocaleInit.getString("LicenseAgrUI.dialog.warnLbl"));
		cancelButton = new ChoiceButton((String) choiceLabels.elementAt(1), choiceLabels);
		okButton = new ChoiceButton((String) choiceLabels.elementAt(0), choiceLabels);
		
		warningLabel.setFont(new Font(StepUI.baseFont.getName(), Font.BOLD + Font.ITALIC, 14));
		
		splitWarningText();
		
		warningTextLine1.setFont(StepUI.baseFont);
		if(warningTextLine2 != null)
		{
			warningTextLine2.setFont(StepUI.baseFont);
		}
	}
	
	private void splitWarningText()
	{
		String warningString = LocaleInit.getString("LicenseAgrUI.dialog.warnStr");
		int index = warningString.length()/2;
		// The index+1 < length test stops the scan at the last character, so substring(0, index+1)
		// stays in range.
		while(index+1 < warningString.length() && (!Character.isWhitespace(warningString.charAt(index))))
		{
			index++;
		}
		
		warningTextLine1 = new Label(warningString.substring(0, index+1));
		index++;
		
		if(index < warningString.length())
		{
			warningTextLine2 = new Label(warningString.substring(index));
		}
	}
	
	private void layoutComponents()
	{
		// One row of two cells with a 10-pixel gap; cancel is added first, so it sits to the left
		// of ok.
		Container choiceButtonGroup = new Panel(new GridLayout(1, 2, 10, 0));
		choiceButtonGroup.add(cancelButton);
		choiceButtonGroup.add(okButton);
		Insets insets = null;
		int margin = 10;
		layout.addComponent(warningLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(margin, margin, 0, margin), GridBagConstraints.WEST, 1.0, 0.0);
		layout.addComponent(warningTextLine1, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, margin, 0, margin), GridBagConstraints.CENTER, 1.0, 0.0);
		if(warningTextLine2 != null)
		{
			layout.addComponent(warningTextLine2, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, margin, 0, margin), GridBagConstraints.CENTER, 1.0, 0.0);
		}
		layout.addComponent(choiceButtonGroup, 0, 3, 1, 1, GridBagConstraints.NONE, new Insets(margin, margin, margin, margin), GridBagConstraints.SOUTH, 0.0, 1.0);
		
		add("Center", layout);
	}
	
	/**
	 * Ok gets keyboard focus each time the window is shown.
	 */
	public void setVisible(boolean state)
	{
		if(state)
		{
			okButton.requestFocus();
		}
		super.setVisible(state);
	}
	
	public void windowActivated(WindowEvent e) {}
	
	public void windowClosed(WindowEvent e){}
	
	public void windowClosing(WindowEvent e)
	{
		// Closing the window acts like ok: it only hides the dialog and never calls
		// Installer.exitWith(0).
		this.setVisible(false);
	}
	
	public void windowDeactivated(WindowEvent e) {}
	
	public void windowDeiconified(WindowEvent e) {}
	
	public void windowIconified(WindowEvent e) {}
	
	public void windowOpened(WindowEvent e){}
}
