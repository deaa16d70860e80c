/*
 * Extends ExtendedFile with Mac OS file operations carried out by native methods: Finder info,
 * creator codes, BNDL resources, icons and moving to the trash. The Finder-info, creator and BNDL
 * methods get an FSSpec pointer through getFSSpec. That method calls createIfMissing before the
 * first native lookup, caches the pointer in fsspec, and finalize releases it with DisposePtr. The
 * icon methods pass the path instead and require the file to exist.
 */
package com.zerog.util.nativelib.macos;

import com.apple.MacOS.MacOSError;
import com.apple.NativeObject;

import java.io.File;
import java.io.IOException;

import unnamed.ExtendedFile;

public class MacFile extends ExtendedFile implements NativeObject
{
   // FSSpec and File Manager Calls
	private static native void DisposePtr(int fileSpec);
   private static native short iSetCreatorInBNDL(int pBndl, int creator, int bndlID);
   public static native short FSpDelete(int file);
   // Catalog Manager Calls
   private static native short FSpGetFInfo(int fileSpec, byte[] finderInfo);
   private static native short FSpSetFInfo(int fileSpec, byte[] finderInfo);
   private static native short PBGetCatInfo(byte[] namedCInfoRec, byte isFSSpec);

   public static final short kMaxMacFileNameLength = 63;
   public static final short FinderInfo_Length = 16;
   /**
    * These are byte offsets into the 16-byte Finder info block: type 0–3, creator 4–7, flag bytes
    * 8 and 9, window position 10–13, folder ID 14–15.
    */
   public static final short FinderInfo_Off_Beginning = 0;
   public static final short FinderInfo_Off_Type = 0;
   public static final short FinderInfo_Off_Creator = 4;
   public static final short FinderInfo_Off_LowFlags = 8;
   public static final short FinderInfo_Off_HighFlags = 9;
   public static final short FinderInfo_Off_WindowPosition = 10;
   public static final short FinderInfo_Off_FolderID = 14;

   public static String[] kNativeLibraryNames = { "InterfaceLib" };
   private static native int iGetFSSpec(String path);
   private static native int iGetFileCreator(int pFileSpec);
   private static native void iSetFileCreator(int pFileSpec, int creator);
   private static native int iMoveToTrash(String path);
    
    /** Cached FSSpec pointer, released in finalize*/
    public int fsspec = 0;

   public MacFile(File physicalFile) throws IOException{
      this( physicalFile.getPath());
   }

   public MacFile(String filename) throws IOException{
      super( filename);
   }
   /**
    * A zero fsspec means getFSSpec was never called, so there is nothing to release.
    */
   public void finalize() throws Throwable{
    	if( fsspec != 0)	DisposePtr(fsspec);
   	}
   private native void addIconLarge(String filename, int[] pixels, int bitDepth) throws IOException;
   private native void addIconLargeSmall(String filename, int[] pixels32, int[] pixels16, int bitDepth) throws IOException;
   /**
    * The existence check throws an IOException naming the path; unlike the FSSpec-based methods,
    * the icon methods never create the file.
    */
   public void addIcon(int[] iconimage, int bitDepth) throws IOException{
      if (!exists()) throw new IOException(getPath() + " does not exist!");
      addIconLarge(getPath(), iconimage, bitDepth);
   }
   public void addIcon(int[] iconimage32, int[] iconimage16, int bitDepth) throws IOException{
      if (!exists()) throw new IOException(getPath() + " does not exist!");
      addIconLargeSmall(getPath(), iconimage32, iconimage16, bitDepth);
   }
   /**
    * Only the first call does the lookup and later calls return the cached pointer. Every method
    * that uses it can therefore trigger createIfMissing on first use.
    */
   public int getFSSpec() throws IOException{
      if( fsspec == 0){
			createIfMissing();
	      fsspec = iGetFSSpec( getPath());
	   }
	   return fsspec;
   }
   public int getFileCreator() throws IOException{
      return iGetFileCreator(getFSSpec());
   }
   /**
    * The buffer's size of 16 matches FinderInfo_Length, and the native call receives it to fill
    * with the file's Finder info.
    */
   public byte[] getFinderInfo() throws IOException{
      byte[] finderInfo = new byte[16];
      com.apple.MacOS.MacOSError.CheckResult(FSpGetFInfo(getFSSpec(), finderInfo));
      return finderInfo;
   }
   /**
    * The caller's array is handed to the native call as given; its length is not checked here.
    */
   public void setFinderInfo(byte[] finderInfo) throws IOException{
      com.apple.MacOS.MacOSError.CheckResult(FSpSetFInfo(getFSSpec(), finderInfo));
   }
   private native void linkIconToType(String filename, int filetype, int bitDepth) throws IOException;
   public void linkIconToType(int filetype, int bitDepth) throws IOException{
      if (!exists()) throw new IOException(getPath() + " does not exist!");
      linkIconToType(getPath(), filetype, bitDepth);
   }
   public void moveToTrash() throws IOException{
      iMoveToTrash(getAbsolutePath());
   }

   /**
    * Any Throwable, including a failed CheckResult, is printed and replaced by an IOException
    * giving the path and BNDL ID; the original is not attached as its cause.
    */
   public void setCreatorInBNDL(int nuCreator, int bndlID) throws IOException{
      try
      {
         com.apple.MacOS.MacOSError.CheckResult(iSetCreatorInBNDL(getFSSpec(), nuCreator, bndlID));
      } catch (Throwable t){
         t.printStackTrace();
         throw new IOException("Couldn't change bndl resource: " + getPath() + "  BNDL ID: " + bndlID);
      }
   }
   public void setFileCreator(int creator) throws IOException{
      iSetFileCreator(getFSSpec(), creator);
   }
   private native void setIconLarge(String filename, int[] pixels) throws IOException;
   private native void setIconLargeSmall(String filename, int[] pixels32, int[] pixels16) throws IOException;
   public void setIcon(int[] iconimage) throws IOException{
      if (!exists()) throw new IOException(getPath() + " does not exist!");
      setIconLarge(getPath(), iconimage);
   }
   public void setIcon(int[] iconimage32, int[] iconimage16) throws IOException{
      if (!exists()) throw new IOException(getPath() + " does not exist!");
      setIconLargeSmall(getPath(), iconimage32, iconimage16);
   }
}
