package unnamed;

/**
 * Thrown when a resource (such as the plugin folder) can't be found by ResourceLocator.
 */
public class ResourceException extends Exception
{
  /**
   * ResourceLocator puts the path it could not find into the message.
   */
  public ResourceException(String message)
  {
    super(message);
  }
}
