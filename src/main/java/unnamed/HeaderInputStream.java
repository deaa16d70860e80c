/*
 * Presents a source stream with its first 65 bytes replaced by a header. The source's first byte
 * stays, the next 64 are skipped, and a name-length byte, the name's bytes and zero padding take
 * their place. read hands out the header first and then the rest of the source.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class HeaderInputStream extends InputStream
{
	public byte[] header;
	public InputStream source;
	public int pos;
	public String name;
	
	public HeaderInputStream(InputStream source, String name)
	{
		pos = 0;
		if(source == null || name == null)
		{
			throw new NullPointerException();
		}
		else if (name.length() <= 0)
		{
			throw new IllegalArgumentException();
		}
		
		this.name = name;
		
		this.source = source;
		
		try
		{
			buildHeader();
		}
		catch(IOException err)
		{
			err.printStackTrace();
		}
	}
	
	public int read() throws IOException
	{
		if(pos++ < header.length)
		{
			// Masking keeps header bytes such as 0xFF in the range 0-255, so they are not taken
			// for end of stream (-1).
			return header[pos - 1] & 0xFF;
		}
		
		return source.read();
	}
	
	private void buildHeader() throws IOException
	{
		int size = 65;
		
		header = new byte[size];
		
		header[0] = (byte)source.read();
		source.skip(size - 1);
		
		//NAME SIZE
		header[1] = (byte)name.length();
		
		//WE CAN PUT 63 CHAR IN THE NAME
		int ptr = 2;
		byte[] nameStr = name.getBytes();
		for( ; ptr < (nameStr.length + 2); ptr++)
		{
			header[ptr] = nameStr[ptr-2];
		}
		
		for( ; ptr < size; ptr++)
		{
			header[ptr] = 0;
		}
	}
}
