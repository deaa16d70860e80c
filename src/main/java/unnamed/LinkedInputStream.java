/*
 * Wraps an input stream as one link in a possible chain: every read goes to the primary stream,
 * one byte per call, while a secondary stream can be attached and kept alongside it but is not
 * read here. The constructors and setStream record whether the wrapped stream is itself a link,
 * and setSecondary does the same for the secondary. Subclasses can override reorder, and
 * requestReorder records one pending reorder with its source link.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class linking InputStreams.
 * Read() operations take place on the first stream.  A second stream
 * can be attached as well.
 *
 */
public abstract class LinkedInputStream extends InputStream {


    public LinkedInputStream(InputStream arg_stream){
        // Delegates with the default name, so a link always has a name.
        this(arg_stream, "LINK");
    }

    /**
     * streamIsChained records whether the wrapped stream is itself a LinkedInputStream, forming
     * a chain of links.
     */
    public LinkedInputStream(InputStream arg_stream, String arg_linkname){
        stream = arg_stream;
        if (stream instanceof LinkedInputStream) {
            streamIsChained = true;
        } else {
            streamIsChained = false;
        }


        linkName = arg_linkname;
        // A null name falls back to LINK.
        if (linkName == null) {
            linkName = "LINK";
        }

    }

    public InputStream getStream(){
        return stream;
    }

    public InputStream getSecondary(){
        return secondary;
    }

    public int read()
        throws IOException
      {
        // Goes through read(byte[]), so a subclass that overrides the array reads also serves
        // single-byte reads. The mask turns a byte such as -1 (0xFF) into 255, which keeps -1 for
        // end of stream.
        byte[] b = new byte[1];
        int status = read(b);
        if (status == -1)
          return status;
        else
          return b[0] & 0xFF;
      }

    public int read(byte[] arg_array)
        throws IOException
    {
        // Reads at most one byte whatever the array length; a 512-byte array still gets one byte,
        // at index 0.
        return read(arg_array, 0, 1);
    }

    public int read(byte[] arg_array, int arg_off, int arg_len)
        throws IOException
    {
        int i = 0;
        return stream.read(arg_array, arg_off, arg_len );
    }

    public void reorder() throws RemoveException {
    }

    public void requestReorder(LinkedInputStream arg_source) throws RemoveException {
        // Only one request is held at a time. A second call, or any call while reorder_locked is
        // set, throws and leaves the recorded source unchanged.
        if (reorder_locked || reorder_requested) {
            throw new RemoveException("Reorder already requested");
        } else {
            reorder_requested = true;
            reorder_source_link = arg_source;
        }
    }

    public void setStream(InputStream arg_stream){
        stream = arg_stream;
        // Recomputed because the new stream may be a different kind from the one given to the
        // constructor.
        if (stream instanceof LinkedInputStream) {
            streamIsChained = true;
        } else {
            streamIsChained = false;
        }
    }


    public void setSecondary(InputStream arg_stream){
        secondary = arg_stream;
        if (secondary instanceof LinkedInputStream) {
            secondaryIsChained = true;
        } else {
            secondaryIsChained = false;
        }
    }

    public InputStream secondary;
    public boolean secondaryIsChained = false;
    public InputStream stream;
    public boolean streamIsChained = false;
    public  boolean reorder_locked = false;
    public boolean reorder_requested = false;
    public LinkedInputStream reorder_source_link;
    public String default_linkname = "LINK";
    public String linkName;
    public String linkTag;

}
