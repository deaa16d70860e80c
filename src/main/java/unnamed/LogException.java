/*
 * Checked exception that carries an optional detail message.
 */
package unnamed;

public class LogException extends Exception
{
  public LogException()
  {
  }

  public LogException(String message)
  {
    super(message);
  }
}
