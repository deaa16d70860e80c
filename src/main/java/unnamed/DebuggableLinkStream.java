package unnamed;

import java.io.InputStream;
import java.util.Properties;

/**
 * An abstract class intended to form the basis for InputStreams
 * providing link support.
 * The provided constructors set debugging options based on values
 * set in global properties.
 */
public abstract class DebuggableLinkStream extends LinkedInputStream {

    public DebuggableLinkStream(InputStream arg_stream)
    {
        // No link name or properties are given here, so properties stays null.
        this(arg_stream, null, null);
    }

    public DebuggableLinkStream(InputStream arg_stream, String arg_link_name, Properties arg_properties)
    {
        super(arg_stream);

        // Debugging is on only when the system property zg.html.debug is exactly "true". The
        // property is read once, at construction.
        if ("true".equals(System.getProperties().getProperty("zg.html.debug"))) {
            debugEnabled = true;
        }

        properties = arg_properties;
    }

    public void debugPrint(String arg_msg)
      {
        // Messages go to standard error.
        if (debugEnabled)
          System.err.println(arg_msg);
      }

    public boolean debugEnabled = false;

    public Properties properties;
}
