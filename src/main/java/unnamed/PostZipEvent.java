package unnamed;

/**
 * The end-of-zipTo event under the name FileAction uses; the same as ZipEndEvent.
 */
public class PostZipEvent extends ZipEndEvent
{
  /**
   * source is passed on unchanged. The event adds nothing of its own.
   */
  public PostZipEvent(Object source)
  {
    super(source);
  }
}
