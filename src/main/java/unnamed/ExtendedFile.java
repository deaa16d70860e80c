package unnamed;

import com.zerog.util.nativelib.win32.Win32File;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

public
class ExtendedFile
extends File
{
  
  /**
   * Constructs a file from another file.
   */
  public ExtendedFile(File file)
  {
    // Parent and name each go through collapseSeparators before File joins them.
    super(ResourceUtil.collapseSeparators(file.getParent()),
          ResourceUtil.collapseSeparators(file.getName()));
  }


  /**
   * Constructs a file from a directory file and a name.
   */
  public ExtendedFile(File dir, String name)
  {
    // The absolute dir path, passed through stripTrailingSeparators, and the name, passed through
    // stripLeadingSeparators, are joined by File.separator and then collapsed again by the String
    // constructor.
    this (  ResourceUtil.stripTrailingSeparators(dir.getAbsolutePath()) 
          + File.separator 
          + ResourceUtil.stripLeadingSeparators(name));
  }

  
  /**
   * Constructs a file from a pathname string.
   */
  public ExtendedFile(String path)
  {
    super (ResourceUtil.collapseSeparators(path));
  }
  
  
  /**
   * Constructs a file from a directory pathname string and a name.
   */
  public ExtendedFile(String dir, String name)
  {
    // Same joining as the File-based constructor, except that the directory string is used as
    // given rather than made absolute.
    this (  ResourceUtil.stripTrailingSeparators(dir) 
          + File.separator 
          + ResourceUtil.stripLeadingSeparators(name));
  }

  /**
   *  Return the short name (8.3 notation).
   */
  public static String shortName(String path)
  {
    try
    {
      // Any Throwable from the native call, including a missing native library, is reported on
      // stderr, and toShortPath then runs; it is told to try the native call once more before
      // converting.
      return Win32File.getShortPath(path);
    }
    catch(Throwable t)
    {
      System.err.println("Cannot use the native method to find the 8.3 name. Trying the Java backup."); 
      t.printStackTrace();
      return toShortPath(path, true);
    }
  }
  
  /**
   * Overrides File.getAbsolutePath() so that an absolute path ending
   * in a drive colon is replaced by the plain path.
   */ 
  public String getAbsolutePath()
  {
    String tmpPath = super.getAbsolutePath();
    // An absolute path that ends in a colon is replaced by the path as it was given.
    if (tmpPath.endsWith(":"))
    {
      tmpPath = getPath();
    }
    return tmpPath;
  }
  
  /**
   * To short path name.
   */
   public static String toShortPath(String incoming, boolean tryNative)
   {
    StringBuffer result = new StringBuffer(incoming.length());
    StringBuffer dir = new StringBuffer();
    
    
    if (tryNative)
    {
      try
      {
        return Win32File.getShortPath(incoming);
      }
      catch(Throwable t)
      {
        System.err.println("Cannot use the native method to find the 8.3 name. Trying the Java backup."); 
        t.printStackTrace();
      }
    }
    
    // Splits only on backslashes: each segment is decided when the next backslash is seen, and the
    // text after the last one is handled after the loop. With tryNative false, "C:\Program
    // Files\App" keeps "C:" as a drive, shortens "Program Files" to "PROGRA~1" because of the
    // space, and keeps "App", giving "C:\PROGRA~1\App".
    for(int i = 0; i < incoming.length(); i++)
    {
      if (incoming.charAt(i) == '\\')
      {
        String newDir = dir.toString();
        
        // A segment whose second character is a colon is a drive and is copied unchanged.
        if (newDir.length() > 1 && newDir.charAt(1) == ':')
        {
          result.append(newDir);
        }
        else if (newDir.indexOf(" ") == -1)
        {
          if (tryNative)
          {
           result.append(toDosName(newDir));
          }
          else
          {
            result.append(newDir);
          }
        }
        else
        {
         result.append(toDosName(newDir));
        }

        dir = new StringBuffer();
        result.append('\\');
      }
      else
      {
        dir.append(incoming.charAt(i));
      }
    }
    // compute the last dir.
    if (dir.length() > 1 && dir.toString().charAt(1) == ':')
    {
      result.append(dir.toString());
    }
    else if (dir.toString().indexOf(" ") == -1)
    {
      if (tryNative)
      {
        result.append(toDosName(dir.toString()));
      }
      else
      {
        result.append(dir.toString());
      }
    }
    else
    {
      result.append(toDosName(dir.toString()));
    }
    
    return result.toString();
  }
   
  
  /**
   * Names containing spaces are cut to at most six non-space characters before the first dot, then
   * "~1" and the text from the last dot on are added, so "My Document.txt" becomes "MYDOCU~1.TXT".
   */
  private static String toDosName(String name)
  {
    StringBuffer buf = new StringBuffer();
    int dotPoint = name.lastIndexOf(".");
    
    
    if (name.indexOf(" ") != -1)
    {
      int i = 0;
      while (buf.length() < 6 && i < name.length())
      {
        if (name.charAt(i) == '.')
        {
          break;
        }
        else if (name.charAt(i) != ' ')
        {
          buf.append(name.charAt(i));
        }
        i++;
      }
      buf.append("~1");
      if (dotPoint != -1)
      {
        buf.append(name.substring(dotPoint));
      }
    }
    else if ((dotPoint == -1 && name.length() > 8) || (dotPoint != -1 && dotPoint > 8))
    {
      // A name without spaces is shortened when it has no dot and is longer than eight characters,
      // or when its last dot is past index 8. "LongFilename.doc" has its dot at 12 and becomes
      // "LONGFI~1.DOC", while "Readme.txt" is kept.
      int i = 0;
      while (buf.length() < 6 && i < name.length())
      {
        if (name.charAt(i) != ' ')
        {
          buf.append(name.charAt(i));
        }
        i++;
      }
      buf.append("~1");
      if (dotPoint != -1)
      {
        buf.append(name.substring(dotPoint));
      }
    }
    else
    {
      buf.append(name);
    }
    
    // Every result is uppercased, including names kept whole.
    return buf.toString().toUpperCase();
  }

  public String getParent()
  {
    String separator = System.getProperty("file.separator");
    // Drops one trailing file.separator from File.getParent(); a null parent is returned
    // unchanged.
    String rc = super.getParent();
    if(rc == null) { return rc; }
    if (rc != null && rc.endsWith(separator))
      rc = rc.substring(0, rc.length() - 1);
    return rc;
  }
  
  
  /**
   * Takes a path and returns a relative path from that path to "this",
   * based on absolute paths.
   */
  public String relativeTo(String targetdir)
  {
    // Compares this file's absolute path with targetdir character by character and
    // case-sensitively.
    String origdir = getAbsolutePath();
    String wdir = targetdir;
    String relp = new String();
    int len = wdir.length();
    int diff = -1;
    
    if (origdir.length() < len)
      len = origdir.length();
    
    // diff becomes the index of the first differing character, or the shorter length when nothing
    // differs; it is then moved back to the start of the name holding that index.
    for (int i = 0; i < len; i++)
      if (!String.valueOf(wdir.charAt(i)).equals(String.valueOf(origdir.charAt(i)))) 
      { 
        diff = i; 
        break; 
      }
      
    if (diff == -1)
      diff = len;
    // Moves diff to just after the last separator at or before the first mismatch, so only whole
    // leading directories count as shared. With no shared directory diff becomes 0, and the
    // absolute path is returned.
    diff = origdir.lastIndexOf(System.getProperty("file.separator"), diff - 1) + 1;
    if (diff != 0) 
    {
      // Adds one ".." for each separator in targetdir after the shared part, so a directory there
      // counts only when a separator follows it. For example, "/a/b/c/file" against "/a/b/d/"
      // first differs at index 5, shares "/a/b/", finds one separator in "d/", and gives
      // "../c/file".
      for (int i = diff; i < wdir.length(); i++)
        if (String.valueOf(wdir.charAt(i)).equals(System.getProperty("file.separator"))) 
          relp += ".." + System.getProperty("file.separator");
          
      return (relp += origdir.substring(diff));
    }
    else
      return (relp += origdir);
  }
  
  
  public boolean isDirectoryOrDrive()
  {
    // True for an existing directory. On Windows it is also true for an existing two-character
    // path such as "C:" whose absolute form has a colon at index 1.
    if (super.exists() == true)
    {
      if (super.isDirectory())
      {
        return true;
      }
      else if(ResourceUtil.isWindows && super.getPath().length() == 2)
      {
        // check for drive
        if (super.getAbsolutePath().charAt(1) == ':')
        {
          return true;
        }
      }
    }
    return false;
  }
  
  
  
  public ExtendedFile[] listChildren()
  {
    // Returns an empty array rather than null for non-directories and for directories whose list()
    // is null or empty. Each child path is getPath() plus file.separator plus the name, in list()
    // order.
    if (this.isDirectoryOrDrive())
    {
      String[] childList = this.list();
      
      if (childList == null || childList.length == 0)
      {
        return new ExtendedFile[0];
      }
      else
      {
        String sep = System.getProperty("file.separator");
        ExtendedFile[] files = new ExtendedFile[childList.length];
        
        for (int i = 0; i < childList.length; i++)
        {
          files[i] = new ExtendedFile(this.getPath() + sep + childList[i]);  
        }
        
        return files;
      }
    }
    else
    {
      return new ExtendedFile[0];
    }
  }
  
  
  public String formatSize()
  {
    long fileLen = this.length();
    String size = ""; 
    // Above 1048576 bytes the size is shown in megabytes with one digit after the point, taken as
    // the first digit of the remainder: 1572864 gives 1 with remainder 524288, so "1.5M". Above
    // 1024 it shows whole kilobytes, truncated, so 1500 gives "1k"; up to 1024 it shows the count
    // followed by "bytes" with no space.
    if (fileLen > 1048576)
    {
      size = Long.toString(fileLen / 1048576) 
             + "." 
             + Long.toString(fileLen % 1048576).charAt(0) + "M";
    }
    else if (fileLen > 1024)
    {
      size = Long.toString(fileLen / 1024) + "k";
    }
    else
    {
      size = Long.toString(fileLen) + "bytes";
    }
    return size;  
  }
  
  public boolean renameTo(File dest)
  {
    // On macOS, a rename to the same absolute path reports success without calling File.renameTo;
    // every other case delegates.
    if(ResourceUtil.isMacOS)
    {
      if(getAbsolutePath().equals(dest.getAbsolutePath()))
      {
        return true;
      }
      else
      {
        return super.renameTo(dest);
      }
      
    }
    else
    {
      return super.renameTo(dest);
    }
  }
  
  public Vector listRecursively(boolean recursive)
    throws FileNotFoundException
  {
    if(!exists())
    {
      throw new FileNotFoundException("Can't return contents of non-existent directory.");
    }

    // The result always starts with this file. With recursive false it holds only this file,
    // because collectRecursive descends into directories only when recursive is true.
    ExtendedFile[] temp = new ExtendedFile[1];
    temp[0] = this;
    return collectRecursive(null, temp, recursive);
  }

  /**
   * Builds a depth-first list in which each existing file comes before its children, with one
   * Vector passed down the recursion. The first call passes null and gets a new Vector, with a
   * larger initial capacity when recursing.
   */
  private Vector collectRecursive(Vector returnList, ExtendedFile[] toList, 
                                          boolean recursive)
    throws FileNotFoundException
  {
    if (returnList == null)
    {
      if(recursive)
      {
        returnList = new Vector(40, 25);
      }
      else
      {
        returnList = new Vector(10, 25);
      }
    }
    
    for(int i = 0; i < toList.length; i++)
    {
      ExtendedFile thisFile = toList[i]; 
      if (thisFile.exists())
      {
        returnList.addElement(thisFile);
        if (thisFile.isDirectory() && recursive)
        {
          String[] children = thisFile.list();
          if(children != null && children.length > 0)
          {
            ExtendedFile[] theChildren = new ExtendedFile[children.length];
 
            for(int j = 0; j < children.length; j++)
            {
              String absolutePath = thisFile.getAbsolutePath();
              if(absolutePath.replace('\\','/').endsWith("/"))
              {
                // The path already ends with a separator; don't add another.
                theChildren[j] = new ExtendedFile(absolutePath + children[j]);
              }
              else
              {
                theChildren[j] = new ExtendedFile(  absolutePath 
                                                  + ResourceUtil.fileSeparator 
                                                  + children[j]); 
              }
                          
            }
            collectRecursive(returnList, theChildren, recursive);
          }
        }
      }
      else
      {
        // Entries that no longer exist are reported on stderr and skipped, so none of their
        // children are visited.
        System.err.println(
          "ZGFile.rlistHelper: strange absence of: \"" + thisFile.getName() +
          "\"");
        System.err.println("ZGFile.rlistHelper: probably an icon file.");
      }
    }
    return returnList;
  }

  public String[] listAbsolutePaths(boolean recursive)
    throws FileNotFoundException
  {
    Vector returnVectorOfFiles = listRecursively(recursive);
    // Keeps the order of listRecursively, mapping each entry to its absolute path.
    String[] returnStrings = new String[returnVectorOfFiles.size()];
    for ( int i = 0; i < returnVectorOfFiles.size(); i++)
    {
      ExtendedFile file = (ExtendedFile)returnVectorOfFiles.elementAt(i);
      returnStrings[i] = file.getAbsolutePath();
    }
    return returnStrings;
  }

  public String[] listFiltered(boolean recursive, 
                                      FilenameFilter fnf)
    throws FileNotFoundException
  {
    String [] rawList = listAbsolutePaths(recursive);
    if (rawList == null)
      return null;
    
    Vector filteredList = new Vector();
    
    for (int i = 0; i < rawList.length; i++)
    {
      File cur = new ExtendedFile(rawList[i]);
      // Directories are always kept. Other paths are kept when there is no filter or when the
      // filter accepts them; the filter is called with this root as its directory and the full
      // absolute path as its name.
      if (fnf == null || cur.isDirectory() || fnf.accept(this, rawList[i]))
        filteredList.addElement(rawList[i]);   
    }
    
    String[] rc = new String[filteredList.size()];
    filteredList.copyInto(rc);
    return rc;
  }
    
  /**
   * Returns the absolute path of this file.
  */
  public String toString() {return getAbsolutePath();}
  
  /**
   * Create this file.  If the parent(s) of this file do not exist, create
   * them.  If this file does not exist, create it.
   */
  public boolean createIfMissing() 
  {
    // An existing file or directory counts as success and nothing is changed. Otherwise the parent
    // directory is created if needed, and opening then closing a FileOutputStream leaves an empty
    // file; an IOException returns false.
    if (!exists())
    {
      ExtendedFile rootParent = new ExtendedFile(getParent());
      if (rootParent.isDirectory() || rootParent.mkdirs())
      {
        try 
        { 
          FileOutputStream fos = new FileOutputStream(this);
          fos.close();
        }
        catch (IOException e) 
        {
            return false;
        }
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return true;
    }
  }
}
