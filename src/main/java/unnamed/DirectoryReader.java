package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/** A File that decodes percent escape sequences (%NN) in its paths */

public class DirectoryReader extends File {

    public DirectoryReader(String s)
    {
        super(s);
    }

    /**
    * Override the method so that any percent escape sequences (%NN)
    * within the Parent path are decoded if necessary.
    */
    public String getParent() {
        // super.getParent() is null when the path has no parent, and that null is returned as is.
        String s = super.getParent();

        if (s != null)
            s = decodePercent(s);

        return s;
    }

    /**
    * Override the method so that any percent escape sequences (%NN)
    * within the path are decoded if necessary.
    */
    public String getPath()
    {
        // getPath and getParent always decode, while the list methods decode only when
        // Platform.percentEscapes is set.
        String s = super.getPath();

        return decodePercent(s);
    }


    /**
    * Override the method so that any percent escape sequences (%NN)
    * within the path are decoded if necessary.
    */
    public String [] list()
    {
        String[] flist = super.list();

        if (Platform.percentEscapes) flist = decodePercentStrings(flist);

        return flist;
    }


    /**
     * Override the method so that any percent escape sequences (%NN)
     * within the path are decoded if necessary.
     */

    public String [] list(FilenameFilter filter)
    {
        String[] flist = super.list(filter);

        if (Platform.percentEscapes) flist = decodePercentStrings(flist);

        return flist;
    }

    /**
     * Replaces %NN only when its hex value is below 128, so "a%20b" becomes "a b". For higher
     * values only the % is skipped and the digits are copied on later passes, so "%E9" stays as
     * written. A % not followed by two hex digits throws, including one in the last two positions.
     */
    static public String decodePercent(String in)
    {
        // A string without % is returned unchanged, as the same instance.
        if (in.indexOf("%") < 0)
            return in;

        char[] c = new char[in.length()];  // char array of in
        in.getChars(0,in.length(),c,0);    // copy chars to array
        int i;                              // loop counter
        char ch;                            // current character
        int hv;                             // hex value of %nn
        StringBuffer sb = new StringBuffer();

        for (i=0; i< c.length; ) {      // use different increment rules
            ch= c[i];                   // take one char at a time
            if (ch == '%') {            // bust out if % sign
                hv = Integer.decode("0x"+String.valueOf(c,i+1,2)).intValue();
                if (hv <128) {          // remap ASCII only
                    ch = (char) hv;     // else leave as % sequence
                    i+=3;               // substitute ch for % nn, so three
                }
                else
                    i++;                // leave % nn, so just skip past %
            }
            else                        // unless % sign found
                i++;                    // just like a regular loop

            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Every element must be a PathFile; otherwise a message is printed and the input vector is
     * returned undecoded. An empty vector is returned as the same instance, and null throws.
     */
    static public Vector decodePercentVector(Vector invec) {
        if (invec == null) {
            throw new NullPointerException();
        }

        if (invec.size() <= 0) return invec;

        // Vectors not typed, so test.
        Vector outvec = new Vector(invec.size());
        for (int i=0; i< invec.size(); i++) {
            if (!((invec.elementAt(i)) instanceof PathFile)) {
                System.err.println("ZGFile2.resolvePercentEscapes(): This vector should only contain ZGFile instances!");
                return invec;     // bail and return original if not PathFile
            } else {
                outvec.addElement(new PathFile(decodePercent(((PathFile)invec.elementAt(i)).getPath())));
            }
        }
        return outvec;
    }

    /**
     * Returns a new array of new PathFile objects, except that an empty array is returned as is.
     */
    static public PathFile[] decodePercentFiles(PathFile[] invec) {
        if (invec == null) {
            throw new NullPointerException();
        }

        if (invec.length <= 0) return invec;

        PathFile[] outvec = new PathFile[invec.length];

        for (int i=0; i< invec.length; i++) {
            outvec[i] = new PathFile(decodePercent(invec[i].getPath()));
        }
        return outvec;
    }

    static public String[] decodePercentStrings(String[] invec) {
        if (invec == null) {
            throw new NullPointerException();
        }

        if (invec.length <= 0) return invec;

        String[] outvec = new String[invec.length];

        for (int i=0; i< invec.length; i++) {
            outvec[i] = decodePercent(invec[i]);
        }
        return outvec;
    }
}
