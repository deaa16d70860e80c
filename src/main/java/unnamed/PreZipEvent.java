package unnamed;

/**
 * The start-of-zipTo event under the name FileAction uses; the same as ZipStartEvent.
 */
public class PreZipEvent extends ZipStartEvent
{
  /**
   * source is passed on unchanged. The event adds nothing of its own.
   */
  public PreZipEvent(Object source)
  {
    super(source);
  }
}
