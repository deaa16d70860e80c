/*
 * Five-pixel top and left Insets shared by the classes that implement this interface.
 */
package unnamed;

import java.awt.Insets;

public
interface Spacings
{
  /** Top spacing. */
  public final Insets topSpacing = new Insets(5,0,0,0);
  public final Insets leftSpacing = new Insets(0,5,0,0);
}
