/*
 * Carries only a source object, delivered through PieceListener.onSelection.
 */
package unnamed;

public class SelectionEvent extends SourcedEvent
{
  public SelectionEvent(Object source)
  {
    super(source);
  }
}
