/*
 * Checked exception that signals a failed uninstall, with an optional detail message.
 */
package unnamed;

public class UninstallFailedException extends Exception
{
  public UninstallFailedException()
  {
  }

  public UninstallFailedException(String message) {
    super(message);
  }
}
