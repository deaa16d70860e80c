/*
 * Copies an input stream byte for byte into a file at the given path and closes it. Only after
 * that does it run chmod 755 on the path through Config.runCommand, so the permission change
 * applies to the finished file. The shorter overload passes null as the last argument.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ExecutableFileWriter 
{
	public static void writeStream(String sFilePath, boolean isLibrary, String dataType, InputStream data) throws IOException
	{	
		writeStream(sFilePath, isLibrary, dataType, data, null);
	}

	public static void writeStream(String sFilePath, boolean isLibrary, String dataType, InputStream data, String vmVersionToCheck) throws IOException
	{	
      // FileOutputStream replaces any existing file at this path.
      PrintStream streamWriterSync = new PrintStream(new BufferedOutputStream(new FileOutputStream(sFilePath)));
		byte[] r = new byte[1024];
		int bytesSent = 0;
		// read returns -1 only at end of stream; a zero count is skipped and does not end the
		// loop.
		while ((bytesSent = data.read(r)) >= 0)
		{
      		if (bytesSent > 0) streamWriterSync.write(r, 0, bytesSent);
		}
		streamWriterSync.flush();
		streamWriterSync.close();	
		
		//run chmod
		Config.runCommand(
				new String[]
					{
						"chmod",
						"755",
						sFilePath
					},
				false,
				"unixwrapperutils chmod"
		);
	}
	
}
