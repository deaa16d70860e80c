/*
 * Checked exception thrown by ListenerRegistry methods, with or without a message.
 */
package unnamed;

public class ListenerException extends Exception
{
  public ListenerException()
  {
  }

  public ListenerException(String message)
  {
    super(message);
  }
}
