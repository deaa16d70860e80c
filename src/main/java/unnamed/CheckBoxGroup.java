/*
 * Keeps the one selected ToggleCheckBox of a group: moving the selection unchecks the old box and
 * checks the new one.
 */
package unnamed;

public class CheckBoxGroup {

	public ToggleCheckBox selected = null;

	public ToggleCheckBox getSelected() {
		return selected;
	}
	
	public ToggleCheckBox getSelectedBox() {
		return getSelected();
	}

	synchronized public void setSelected (ToggleCheckBox box) {
		// Null clears the selection; a box that belongs to another group is ignored.
		if (box != null && box.group != this) {
			return;
		}
		ToggleCheckBox oldSelected = selected;
		selected = box;
		if (oldSelected != null && oldSelected != box) {
			oldSelected.setChecked(false);
		}
		if (box != null && oldSelected != box && !box.isChecked()) {
			// applyChecked is used rather than setChecked so that the box does not call select
			// again.
			box.applyChecked(true);
		}
	}

	public synchronized void select (ToggleCheckBox box) {
		setSelected(box);
	}

	public String toString() {
		return getClass().getName() + "[selectedCheckbox=" + selected + "]";
	}
}
