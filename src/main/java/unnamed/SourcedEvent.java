/*
 * Stores the source object passed in and returns it from getSource.
 */
package unnamed;

public class SourcedEvent
{
  public Object source;

  public SourcedEvent(Object source)
  {
    this.source = source;
  }

  public Object getSource() {
    return this.source;
  }
}
