/*
 * An event that carries an integer index along with its source.
 */
package unnamed;

import java.util.EventObject;

public class IndexEvent extends EventObject
{
	public int index;

	public IndexEvent(Object source, int index)
	{
		super(source);
		this.index = index;
	}
}
