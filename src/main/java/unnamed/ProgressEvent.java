package unnamed;

/**
 * Progress event that a piece keeps and sends again with a new value (ExtractZip: each chunk's
 * share of the archive); it reaches listeners as the ValueEvent it is.
 */
public class ProgressEvent extends ValueEvent
{
  public ProgressEvent(Object source, float progress)
  {
    super(source, progress);
  }

  /**
   * Changes this event in place, so the same object can be sent again with the new value.
   */
  public void setProgress(float progress)
  {
    setValue(progress);
  }
}
