package unnamed;

import com.zerog.ia.installer.Installer;

import java.io.File;

/**
 * Finds a piece's source that is no longer where its path says, as when the project and its
 * files were moved together: the end of the path is looked for in the project's folder, the
 * longest end first (for "/old/proj/lib/a.jar": lib/a.jar, then a.jar, under the new folder).
 */
public class SourceLocator
{
  /** The file found, or null when there is none. */
  public static File locateFile(File file, Installer installer)
  {
    // locate returns an existing path whatever its type, so a directory given here still yields
    // null.
    File found = locate(file, installer);
    return (found != null && found.isFile()) ? found : null;
  }

  /** The directory found, or null when there is none. */
  public static File locateDirectory(File file, Installer installer)
  {
    File found = locate(file, installer);
    return (found != null && found.isDirectory()) ? found : null;
  }

  /**
   * Returns the path itself when it exists; otherwise the first existing candidate under the
   * project's folder, or null. Without an installer or project file nothing is searched.
   */
  private static File locate(File file, Installer installer)
  {
    if (file.exists()) {
      return file;
    }
    File projectFile = (installer == null) ? null : installer.getProjectFile();
    if (projectFile == null) {
      return null;
    }
    // At a filesystem root getParent is null and the loop below does not run.
    String projectDir = new File(projectFile.getAbsolutePath()).getParent();
    // Both slash kinds and the local separator split the path, so paths written on either platform
    // are broken up.
    String[] parts = ResourceUtil.tokenize(file.getPath(), "/\\" + File.separator);
    // first = 0 appends every piece, so the whole old path is tried under the folder first.
    for (int first = 0; projectDir != null && first < parts.length; first++) {
      StringBuffer tail = new StringBuffer(projectDir);
      for (int i = first; i < parts.length; i++) {
        tail.append(File.separator).append(parts[i]);
      }
      File candidate = new File(tail.toString());
      if (candidate.exists()) {
        return candidate;
      }
    }
    return null;
  }
}
