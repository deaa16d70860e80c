/*
 * A pass-through filter stream: reads go straight to the wrapped stream unchanged. When asked to
 * reorder, it takes itself out of a chain by joining its neighbours, or only marks itself
 * detached, and then lets the requesting stream resume.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class  PlaceboFilter extends DebuggableLinkStream
{
	public boolean detached = false;
	
	public PlaceboFilter(InputStream source)
	{	
		super(source);
		super.linkTag = "P";
		super.linkName = "Plac";
	}
	
	public int read(byte[] target, int offset, int len) throws IOException
	{
 		int actual = 0;
		
		actual = this.stream.read(target, offset, len);
	
		return actual;
	}
	
	/**
	 * Whichever branch runs, the requesting stream is told to reorder at the end.
	 */
	public void requestReorder(LinkedInputStream pusher) throws RemoveException
	{
		if(getSecondary() != null)
		{
			if(super.secondaryIsChained)
			{
				//unlink this filter: the secondary now reads our stream directly
				((LinkedInputStream)(getSecondary())).setStream(this.stream);

				if(this.streamIsChained)
				{
					((LinkedInputStream)(this.getStream())).setSecondary(super.secondary);
				}
			}
			else
			{
				detached = true;
			}
		}
		else
		{
			detached = true;
		}
		
		pusher.reorder();
	}
}
