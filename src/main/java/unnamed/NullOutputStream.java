package unnamed;

import java.io.OutputStream;

/**
 * An OutputStream that throws away everything written to it (used to silence System.out and
 * System.err).
 */
public class NullOutputStream extends OutputStream
{
  public void write(int b)
  {
  }

  /**
   * Overridden so array writes are dropped at once instead of going byte by byte to write(int).
   */
  public void write(byte b[], int off, int len)
  {
  }
}
