package unnamed;

import com.zerog.util.nativelib.macos.HFSFileOutputStream;
import com.zerog.util.nativelib.macos.MacFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
	<p>	Utility class for working with MacBinary files: renaming the
		file stored in a MacBinary archive in place, extracting an
		archive into a Mac file with both forks, and replacing the
		data fork of an archive.
	*/


public class MacBinaryUtil {

    /**
        Renames the file stored in a MacBinary archive.  The archive
        is rewritten in place.
        */
    public static void renameMacFile( File macBinaryFile, String newName ) throws IOException {
	// Colons are rejected here only; checkFileName does not test for them.
	if (newName.indexOf(':') != -1) {
		throw new IOException("A Mac filename cannot contain colons");
	}
	if (newName.getBytes().length > 63) {
		throw new IOException("A Mac filename cannot be longer than 63 bytes");
	}
    	String sourceFileName = macBinaryFile.getName();
    	// 1. Open the input file
    	File tmp = createTempFile( macBinaryFile.getParent() );
    	FileInputStream sourceFile = new FileInputStream( macBinaryFile );
    	FileOutputStream destFile = new FileOutputStream( tmp );

    	// 2. Get the header, fill in the new info
    		// 2a. The header is always 128 bytes long
	        byte[] header = new byte[ 128 ];
	        if ( sourceFile.read( header ) != header.length ) {
	            throw new IOException( "Couldn't read all of the MacBinary Header" );
	        } 

	    // Update header with new name info
	    	// Name
	    	byte[] newNameBytes = newName.getBytes();
	    	header[ 1 ] = (byte)newNameBytes.length;
	    	// Replace the existing name
	    	int i = 0;
	    	for ( int k = 2; k < 2 + newNameBytes.length; k++ ) {
	    		header[ k ] = newNameBytes[ i++ ];
	    	}
	    	i = 2 + newNameBytes.length;
	    	// Fill the rest of the old filename with zeroes
	    	for ( ; i < 65; i++ ) {
	    		header[ i ] = 0;
	    	}
	   	// This only writes zero into bytes 124 and 125, because readShortField always returns 0.
	   	updateChecksum( header );
	    destFile.write( header );

	    // Now, reproduce the rest of the file
	    byte[] buffer = new byte[ 1024 * 100 ];	// 100K
	    int numBytesRead = 0;
	    while ( (numBytesRead = sourceFile.read( buffer )) != -1 ) {
	    	destFile.write( buffer, 0, numBytesRead );
	    }

	    // Close both files, names are swapped below
	    sourceFile.close();
	    destFile.close();

	    // Now, swap the files' names
	    File oldSourceFile = new File( macBinaryFile.getPath() );
	    // Both streams are closed above before the delete and rename.
	    macBinaryFile.delete();
	    tmp.renameTo( oldSourceFile );

    }


    /**
     * Maps a signed byte to 0..255. For example, -1 becomes 255.
     */
    public static short toUnsigned( byte b ) {
        short result;
        if ( b >= 0 ) {
            result = (short)b;
        } else {
            result = (short)( 256 + b );
        }
        return result;
    }

    /**
     * Reads numBytes, most significant first, and returns -1 when numBytes is over 8. For example,
     * 00 00 01 2C gives 300.
     */
    public static long readUnsigned( byte[] x, int offset, int numBytes ) {
        long result = -1L;
        if ( numBytes > 8 ) {
            return result;
        }
        // The first byte is MSB.
        result = 0;
        for ( int i = 0; i < numBytes; i++ ) {
            result = ( result << 8 ) + toUnsigned( x[ offset + i ] );
        }
        return result;
    }

    public static short readShortField( byte[] x, int offset, int numBytes ) {
        // The checksum is not computed; always zero.
        return 0;
    }



    public static void extractToParent( File macBinaryFile ) throws IOException {
    	String parentPath = "";
    	if ( macBinaryFile.getParent() != null ) {
        parentPath = new String( macBinaryFile.getParent() + File.separator );
    	}
        // With no parent, the path is empty and extraction uses a name relative to the working
        // directory.
        extractFile( macBinaryFile, parentPath );
    }


	public static void extractFile(File macBinaryFile, String destDir) throws IOException {
		FileInputStream filein = new FileInputStream(macBinaryFile);
		writeMacFile(filein,destDir);
	}

	/**
	 * destDir is joined to the name directly, so it must end with a separator. The second fork is
	 * copied only after the first loop has hit -1, because readResourceFork throws until then.
	 */
	public static void writeMacFile(InputStream input, String destDir) throws IOException {
		byte[] buffer = new byte[ 1024 * 100 ];	// 100K
		byte[] finderInfo = new byte[16];
		MacBinaryInputStream macIn = new MacBinaryInputStream(input);
		macIn.copyFinderInfo(finderInfo);
		String fname = macIn.getFileName();
		checkFileName(fname);
		MacFile macOut = new MacFile(destDir + fname);
		HFSFileOutputStream hfsOut = new HFSFileOutputStream(macOut);
		// Copy data fork
		int numRead = 0;
		while ((numRead = macIn.read(buffer,0,buffer.length)) != -1) {
			hfsOut.write(buffer,0,numRead);
		}
		// Copy resource fork
		while ((numRead = macIn.readResourceFork(buffer,0,buffer.length)) != -1) {
			hfsOut.writeRF(buffer,0,numRead);
		}

		macOut.setFinderInfo(finderInfo);

		hfsOut.close();
	}

    /**
     * Rejecting empty, dot names and separators keeps the extracted file directly inside destDir.
     */
    private static void checkFileName(String fname) throws IOException {
        if (fname.length() == 0 || fname.equals(".") || fname.equals("..")
                || fname.indexOf('/') != -1 || fname.indexOf(File.separatorChar) != -1) {
            throw new IOException("Invalid file name in MacBinary header");
        }
    }

    /**
     * Tries "_temp_file_0.0" first, then a single random name if that exists. The second name is
     * not checked, and the file is not created here.
     */
    public static File createTempFile(String directory) throws IOException {
        Double d = new Double(0.0);
        String prefix = "_temp_file_";
        File tmpFile = new File(directory, prefix + d.toString());
        if (tmpFile.exists()) {
                d = new Double(java.lang.Math.random());
                tmpFile = new File(directory, prefix + d.toString());
        }
       return tmpFile;
    }





    public static void encodeStreams(InputStream inputA, InputStream inputB, int dataForkLength, OutputStream out)
		throws IOException {

	InputStream sourceFile = inputA;
	InputStream sourceFile2 = inputB;
	OutputStream destFile = out;


        byte[] header = new byte[ 128 ];
        if ( sourceFile.read( header ) != header.length ) {
            throw new IOException( "Couldn't read all of the MacBinary Header" );
        } 
        // Use readUnsigned to extract length info from the header:
            long resourceForkLength = readUnsigned( header, 83, 4 );
    	long paddedResourceForkLength = resourceForkLength;
        // The length at offset 83 is rounded up to a multiple of 128, and that many bytes of the
        // first input are skipped. For example, 300 becomes 384.
        if ( resourceForkLength % (long)128 != 0 ) {
            resourceForkLength = resourceForkLength / 128 + 1;
            resourceForkLength *= 128;
        }
    	// Update header with this info
            header[ 83 ] = (byte)( dataForkLength >>> 24 );
            header[ 84 ] = (byte)( dataForkLength >>> 16 );
            header[ 85 ] = (byte)( dataForkLength >>>  8 );
            header[ 86 ] = (byte)( dataForkLength & 0xff );
           	updateChecksum( header );
            destFile.write( header );


    	// Skip the old fork of the first input
    	sourceFile.skip( resourceForkLength );

   	// Now, insert the second input into the new output
   
     	long paddedDataForkLength = dataForkLength;
    	// For example, a length of 300 pads to 384, so 84 zero bytes follow the copied data.
    	if ( dataForkLength % 128 != 0 ) {
    		paddedDataForkLength = dataForkLength / 128 + 1;
        	paddedDataForkLength *= 128;
    	}

        byte[] buffer = new byte[1024*100];	// 100K
	int readB = 0;
	int dataLeft = dataForkLength;
	int numBytesRead;

	while ((readB = sourceFile2.read(buffer)) != -1) {
		if (dataLeft <= 0) break;
		if (dataLeft < readB) {
			destFile.write(buffer,0,dataLeft);
		}
		else {
			destFile.write(buffer,0,readB);
		}
		dataLeft = dataLeft - readB;

	}


	// Pad with zeroes to a multiple of 128 bytes
	byte[] padBuffer = new byte[(int)(paddedDataForkLength - dataForkLength)];
	destFile.write(padBuffer);


	int i = 0;


        // Copy the rest of the first input
        while ( (numBytesRead = sourceFile.read( buffer )) != -1 ) {
                    destFile.write( buffer, 0, numBytesRead );
        }
	sourceFile.close();
	sourceFile2.close();
   	destFile.flush();
	destFile.close();
    }

    public static void updateChecksum( byte[] header ) {
        short checksum = readShortField( header, 0, 124 );
        // Put back, MSB first
        header[ 124 ] = (byte)( checksum >>> 8 );
        header[ 125 ] = (byte)( checksum & 0xff );
    }

}
