/*
 * Keeps a Swing button the same size whatever its text. The preferred size is the largest width
 * and height among the current text and each alternative text. It is computed once and cached
 * until the UI changes. The maximum and minimum sizes both follow it.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.plaf.ComponentUI;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

/**
  A button sized to fit the largest of its alternative texts, so that
  setText() does not change its size.
 */
public class MultiTextButton extends JButton {
  
  public String label;
  public Vector alternativeTexts;
  public Dimension cachedPreferredSize;
  
  public MultiTextButton(String text, Vector altTexts) {
    super(text); 
    label = text;
    alternativeTexts = altTexts;
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
  
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getPreferredSize() {
    if (cachedPreferredSize != null) {
        return cachedPreferredSize;
    }
    // Each alternative is measured through super.setText so label keeps the real text, which
    // setText(label) then restores. A copy is returned so callers cannot change the cached size.
    cachedPreferredSize = super.getPreferredSize();
    for (Enumeration texts = alternativeTexts.elements(); texts.hasMoreElements();) {
      super.setText((String) texts.nextElement());
     
      cachedPreferredSize.width = Math.max(cachedPreferredSize.width, super.getPreferredSize().width);
      cachedPreferredSize.height = Math.max(cachedPreferredSize.height, super.getPreferredSize().height);
    }
    setText(label);
    return new Dimension(cachedPreferredSize.width, cachedPreferredSize.height);
  }

  public void setText(String text) {
    label = text;
    super.setText(text);
  }


  /**
   * A new look and feel can change text metrics, so the cached size is dropped.
   */
  public void setUI(ComponentUI ui) {
      cachedPreferredSize = null;
      super.setUI(ui);
  }
}
