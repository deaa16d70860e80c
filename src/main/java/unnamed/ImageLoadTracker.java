/*
 * An ImageObserver that records whether image loading failed (error or abort) or finished (all
 * bits), for callers to poll through isFailed and isComplete.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

 public class ImageLoadTracker implements ImageObserver
    {
      public boolean allBits = false;
      public boolean aborted = false;
      public boolean error = false;

      public ImageLoadTracker()
      {
        error = false;
      }

      public boolean isFailed()
      {
        return (aborted || error);
      }

      public boolean isComplete()
      {
        return allBits;
      }

      /**
       * Returning false tells AWT that no further updates are needed. ERROR is checked first, so
       * flags holding both ERROR and ABORT mark only error.
       */
      public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
      {
        if ((infoflags & ERROR) == ERROR)
        {
          error = true;
          return false;
        }

        if ((infoflags & ABORT) == ABORT)
        {
          aborted = true;
          return false;
        }

        if ((infoflags & ALLBITS) == ALLBITS)
        {
          allBits = true;
          return false;
        }

        return true;
      }
    }
