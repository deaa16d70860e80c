/*
 * Receives an IndexEvent through its single callback when a target changes.
 */
package unnamed;

public abstract interface TargetListener
{
  public abstract void targetChanged(IndexEvent paramIndexEvent);
}
