/*
 * Declares how to attach or detach a listener on pieces of a given class; either call may throw
 * ListenerException.
 */
package unnamed;

import java.util.EventListener;

public abstract interface ListenerRegistry
{
  public abstract void addListenerToPiecesOfType(Class paramClass, EventListener paramEventListener)
          throws ListenerException;

  public abstract void removeListenerFromPiecesOfType(Class paramClass, EventListener paramEventListener)
          throws ListenerException;
}
