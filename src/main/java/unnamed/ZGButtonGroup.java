package unnamed;

import com.zerog.util.zgbutton.ZGButton;
import com.zerog.util.zgbutton.ZGTaskButton;

import java.io.Serializable;

/**
 * This class is used to create a multiple-exclusion scope for a set of
 * radio buttons and task buttons.
 * Only one button in the set is selected at any given time.
 *
 */
public class ZGButtonGroup implements Serializable{
    /* The current selection.
     */
    public ZGButton selected = null;

    public ZGButtonGroup() {
    }

    /**
     * Return the selected button
     */
    public ZGButton getSelected() {
        return selected;
    }//getSelected

    /**
     * Return the selected button
     */
    public ZGButton getSelectedButton() {
        return getSelected();
    }//getSelectedButton()

    /**
     * Selects the specified button, if the specified button is not a
     * component of this group, then do nothing.  If the specified button is already
     * selected, then do nothing.
     * @param theCheckBox the button to become selected
     */
    public synchronized void setSelected(ZGButton theCheckBox) {
      //do nothing if the button is null or not a radio button
      if ((theCheckBox == null)||(!((theCheckBox instanceof ZGRadioButton)||(theCheckBox instanceof ZGTaskButton)))) return;
      // Radio and task buttons must not share a group, because the previous selection is cast to
      // the type of the new button.
      if (theCheckBox instanceof ZGRadioButton) {
        //make sure button is in this group
        if (((ZGRadioButton)theCheckBox).group != this)
            return;

        ZGRadioButton oldSelection = (ZGRadioButton)selected;
        // selected changes before the old button is turned off, because
        // ZGRadioButton.setSelected(false) keeps a button on while it is still its group's
        // selection. The new button's setSelected(true) calls select again, which finds it already
        // selected and does nothing more.
        selected = theCheckBox;

        //deselect old
        if (oldSelection != null && oldSelection != (ZGRadioButton)selected)
            oldSelection.setSelected(false);

        //select the new button if it is not selected yet
        if (selected != null && oldSelection != (ZGRadioButton)selected &&
                !((ZGRadioButton)selected).isSelected())
            ((ZGRadioButton)selected).setSelected(true);
      } else { // ZGTaskButton
        //make sure button is in this group
        if (((ZGTaskButton)theCheckBox).group != this)
            return;

        ZGTaskButton oldSelection = (ZGTaskButton)selected;
        // Same ordering as for radio buttons.
        selected = theCheckBox;

        //deselect old
        if (oldSelection != null && oldSelection != (ZGTaskButton)selected)
            oldSelection.setSelected(false);

        //select the new button if it is not selected yet
        if (selected != null && oldSelection != (ZGTaskButton)selected &&
                !((ZGTaskButton)selected).isSelected())
            ((ZGTaskButton)selected).setSelected(true);
      }//else

    }//setSelected

    /**
     * Selects the specified button, if the specified button is not a
     * component of this group, then do nothing.  If the specified button is already
     * selected, then do nothing.
     * @param theCheckBox the button to become selected
     */
    public synchronized void select(ZGButton theCheckBox) {
      // Same as setSelected.
      setSelected(theCheckBox);
    }//select
}//ZGButtonGroup
