/*
 * Carries only a source object, delivered through StateListener.onState.
 */
package unnamed;

public class StateEvent extends SourcedEvent
{
  public StateEvent(Object source)
  {
    super(source);
  }
}
