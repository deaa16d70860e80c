package unnamed;

/**
 * Event a piece sends through processEvent when it starts adding itself to the installer
 * archive (zipTo). It carries only its source. ZipBeginEvent and PreZipEvent are the same event
 * under the names other files use.
 */
public class ZipStartEvent extends SourcedEvent
{
  /**
   * Subclasses add no state, so the source is all they carry.
   */
  public ZipStartEvent(Object source)
  {
    super(source);
  }
}
