/*
 * Receives piece value changes, placements and selections. CompositeListener passes each call on
 * to both listeners it chains.
 */
package unnamed;

import java.util.EventListener;

public abstract interface PieceListener extends EventListener
{
  public abstract void onPieceChanged(ValueEvent paramValueEvent);

  public abstract void onPlacement(PlacementEvent paramPlacementEvent);

  public abstract void onSelection(SelectionEvent paramSelectionEvent);
}
