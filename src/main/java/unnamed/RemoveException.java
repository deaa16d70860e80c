/*
 * An IOException subtype thrown when a filter stream is asked to remove itself.
 */
package unnamed;

import java.io.IOException;

public class RemoveException extends IOException
{
	public RemoveException()
	{
		super();
	}

	public RemoveException(String name)
	{
		super(name);
	}
}
