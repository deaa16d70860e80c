/*
 * Shows the intro step as an image beside the step's display text, with a hidden shortcut on the
 * image. The image panel's key listener tracks whether Ctrl and Shift are held, and a mouse click
 * with both held opens the step master's version dialog. The two flags are the only state shared
 * between the key and mouse handlers.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.Intro;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class IntroStepUI extends StepUI implements KeyListener, MouseListener {
    
    public ImagePanel2 imagePanel;
    public BorderedPanel textLabel;
    public Intro intro;
    /**
     * Both flags are set on key press and cleared on key release, and the image panel receives key
     * events only while it has focus.
     */
    public boolean ctrlPressed = false;
    public boolean shiftPressed = false;

    public IntroStepUI(Intro aStep) {
        super(aStep);
        
        // Import the reference to the attached step:
        intro = aStep;

        //Initialize the image and text panels.
        imagePanel = new ImagePanel2();

        textLabel = new BorderedPanel(intro.getDisplayText(), 0, 3);
        String imageFileName = "com/zerog/ia/installer/images/introImage.jpg";
        imagePanel.setImage(Config.loadImage(imageFileName));

        //Add key and mouse listeners to the imagepanel.
        imagePanel.addKeyListener(this);
        imagePanel.addMouseListener(this);
        
        textLabel.setFont(StepUI.baseFont);

        //Create Layout.
        mainPanel.addComponent(imagePanel, 0, 0, 1, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 0, 0);
        // Column 1 takes all spare width and height for the text, 10 pixels right of the image,
        // while the image in column 0 keeps its natural size, anchored to the top.
        mainPanel.addComponent(textLabel, 1, 0, 1, 1, GridBagConstraints.BOTH,
            new Insets(0, 10, 0 , 0), GridBagConstraints.NORTH, 1, 1);

    } 
    
    //----------------------------------------------------------------------//
    // Implements a KeyListener
    //----------------------------------------------------------------------//
    public void keyPressed(KeyEvent e) {
    	int keyCode = e.getKeyCode();
    	if (keyCode == KeyEvent.VK_CONTROL)
    		ctrlPressed = true;
    	else if (keyCode == KeyEvent.VK_SHIFT)
    		shiftPressed = true;
    }
    
    public void keyReleased(KeyEvent e) {
    	int keyCode = e.getKeyCode();
    	if (keyCode == KeyEvent.VK_CONTROL)
    		ctrlPressed = false;
    	else if (keyCode == KeyEvent.VK_SHIFT)
    		shiftPressed = false;
    }
    
    public void keyTyped(KeyEvent e) {
    }

    //----------------------------------------------------------------------//
    //  Implements a MouseListener
    //----------------------------------------------------------------------//
    public void mouseClicked(MouseEvent e) {
        // A click moves focus to the image panel so later key presses reach keyPressed; modifiers
        // held before the panel had focus are not seen, so the first such click may not trigger.
        imagePanel.requestFocus();
        // Ctrl+Shift+click on the image shows the version dialog.
        if (ctrlPressed && shiftPressed) {
            getStepMaster().showVersionDialog();
            // Both flags are cleared after the dialog opens, since the matching key releases may
            // not reach this panel.
            ctrlPressed = false;
        	shiftPressed = false;
        } 
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) {}
}
