package unnamed;

/**
 * The start-of-zipTo event under the name ExtractZip and InstallDirCont use; the same as
 * ZipStartEvent.
 */
public class ZipBeginEvent extends ZipStartEvent
{
  /**
   * Adds no state; every ZipBeginEvent is also a ZipStartEvent.
   */
  public ZipBeginEvent(Object source)
  {
    super(source);
  }
}
