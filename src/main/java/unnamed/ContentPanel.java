/*
 * Lays out the uninstaller window's content: an image, the card panel of steps and the navigation
 * buttons. createChildren must run before layoutChildren, because layout builds the cards and
 * buttons created there and CardsPanel then hooks into the uninstall button.
 */
package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;

public class ContentPanel extends GridPanel2
{
  public ImageComponent imagePanel;
  public CardsPanel cardsPanel;
  public NavigationPanel navigationPanel;

  public ContentPanel()
  {
    setBackground(Color.lightGray);
  }

  public void createChildren()
  {
    imagePanel = new ImageComponent();
    cardsPanel = new CardsPanel(this);
    navigationPanel = new NavigationPanel();

    cardsPanel.createPanels();
    navigationPanel.createButtons();
    Image panelImage = ResourceUtil.loadImage("com/zerog/ia/installer/images/introImage.jpg");

    imagePanel.setImage(panelImage);
  }

  public NavigationPanel getNavigationPanel() {
    return navigationPanel;
  }

  public CardsPanel getCardsPanel() {
    return cardsPanel;
  }

  public void layoutChildren()
  {
    int gap = 10;
    Insets defaultInsets = null;

    cardsPanel.buildLayout();
    navigationPanel.layoutButtons();

    addComponent(imagePanel, 0, 0, 1, 1, 0, new Insets(gap, gap, gap, 0), 11, 0.0D, 0.0D);

    // Only the cards panel gets 1.0 for both trailing double arguments. The image has a zero right
    // inset, so the cards panel's left inset of 10 is the only space between them.
    addComponent(cardsPanel, 1, 0, 0, 1, 1, new Insets(gap, gap, gap, gap), 10, 1.0D, 1.0D);

    addComponent(navigationPanel, 0, 1, 0, 1, 2, new Insets(0, 0, 0, 0), 10, 1.0D, 0.0D);
  }
}
