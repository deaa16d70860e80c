/*
 * A Choice that can hold "------" separator entries that never stay selected. Picking one reverts
 * to the last real selection, and only real selections reach the listeners added through
 * addItemListener. In read-only mode every key event is consumed.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class SeparatedChoice extends Choice implements KeyListener {
	public transient ItemListener itemListener;
	/**
	 * Index of the last real item selected; it starts at 0, the first item.
	 */
	public int selectedIndex = 0;
	public boolean readOnly; 
	

	public SeparatedChoice () {
		this(false);
	}

	public SeparatedChoice (boolean isReadOnly) {
		super();
		readOnly = isReadOnly;
		if (readOnly) {
			addKeyListener(this);
		}
	
		// The internal listener is added through super so that it stays out of the itemListener
		// chain and always runs first.
		super.addItemListener(new ItemListener() {

			public void itemStateChanged (ItemEvent e) {
				if (getSelectedItem().equals("------") ) {
					select(getLastSelectedIndex());
				} else {
					setLastSelectedIndex(getSelectedIndex());
					if (itemListener != null) {
						itemListener.itemStateChanged(e);
					}
				}
			}
		});
	}

	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public void addSeparator(){
		add("------");
	}

	public int getLastSelectedIndex(){
		return selectedIndex;
	}

	public void keyPressed(KeyEvent ke) {
		if (readOnly) {
			ke.consume();
		}
	}

	public void keyReleased(KeyEvent ke) {
		if (readOnly) {
			ke.consume();
		}
	}

	public void keyTyped(KeyEvent ke) {
		if (readOnly) {
			ke.consume();
		}
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	public void setLastSelectedIndex(int newIndex){
		selectedIndex = newIndex;
	}

}
