package unnamed;

/**
 * Progress of a piece while it installs: the share of the piece read since the last event, as
 * the value of a ValueEvent (InstallFile sends these, ExtractZip its ProgressEvent).
 */
public class ByteReadEvent extends ValueEvent
{
  public ByteReadEvent(Object source, float value)
  {
    super(source, value);
  }

  /**
   * Returns the event value unchanged, so both getters always agree.
   */
  public float getBytesRead()
  {
    return getValue();
  }
}
