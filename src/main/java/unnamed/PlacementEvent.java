/*
 * Carries only a source object, delivered through PieceListener.onPlacement.
 */
package unnamed;

public class PlacementEvent extends SourcedEvent
{
  public PlacementEvent(Object source)
  {
    super(source);
  }
}
