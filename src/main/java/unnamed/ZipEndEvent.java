package unnamed;

/**
 * Event a piece sends through processEvent when it has finished adding itself to the installer
 * archive (zipTo). It carries only its source. PostZipEvent is the same event under another
 * name.
 */
public class ZipEndEvent extends SourcedEvent
{
  /**
   * The source, kept by SourcedEvent, is all this event carries.
   */
  public ZipEndEvent(Object source)
  {
    super(source);
  }
}
