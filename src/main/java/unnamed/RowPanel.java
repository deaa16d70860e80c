package unnamed;

import java.awt.Component;
import java.awt.GridLayout;

public class RowPanel extends SpacerPanel
{
  public GridLayout layout;

  public RowPanel()
  {
    layout = new GridLayout(0, 1);
    setLayout(layout);
  }

  // grows the grid by one row for every added component
  public Component add(Component aComp) {
    // Starts at zero rows, so the row count equals the components added through this method.
    layout.setRows(layout.getRows() + 1);
    return super.add(aComp);
  }
}
