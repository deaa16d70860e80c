/*
 * Carries only a source object, delivered through StateListener.onRemoval.
 */
package unnamed;

public class RemovalEvent extends SourcedEvent
{
  public RemovalEvent(Object source)
  {
    super(source);
  }
}
