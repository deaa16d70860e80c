/*
 * Receives removal and state events; CompositeListener passes each call on to both listeners it
 * chains.
 */
package unnamed;

import java.util.EventListener;

public abstract interface StateListener extends EventListener
{
  public abstract void onRemoval(RemovalEvent paramRemovalEvent);

  public abstract void onState(StateEvent paramStateEvent);
}
