package unnamed;

/**
 * Platform traits read by the file listing code. The one trait here is Config's
 * useDirectoryReader under the name DirectoryReader reads: file names come with percent escapes.
 */
public class Platform extends Config
{
  /**
   * Copied once when the class loads. Later changes to useDirectoryReader are not seen here.
   */
  public static final boolean percentEscapes = useDirectoryReader;
}
