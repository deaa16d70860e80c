/*
 * Shows a native chooser that starts at directory and may allow files as well as folders. A
 * non-null result is returned after Config.convertPath, and a null result is returned as null. Any
 * failure, including a missing native library, is printed and rethrown as a RuntimeException that
 * carries only the original message. prompt, selectedLabel and parent are stored, but showDialog
 * passes only directory and selectFiles to the native call.
 */
package com.zerog.util.nativelib.macos;

import java.awt.Frame;

import unnamed.Config;

public class MacFolderDialog
{
  public String directory;
  public String prompt;
  public String selectedLabel;
  public Frame parent;
  public static String defaultPrompt = "Select a folder";
  public static String defaultSelectedLabel = "Selected:";
  public boolean selectFiles;

  public MacFolderDialog(Frame parent, String directory)
  {
    // Allows file selection and uses the static default prompt and label.
    this(parent, directory, true, defaultPrompt, defaultSelectedLabel);
  }

  public MacFolderDialog(Frame parent, String directory, boolean selectFiles, String prompt, String selectedLabel)
  {
    this.directory = directory;
    this.selectFiles = selectFiles;
    this.parent = parent;
    this.prompt = prompt;
    this.selectedLabel = selectedLabel;
  }

  public void setDirectory(String directory)
  {
    this.directory = directory;
  }

  public String showDialog()
  {
    try
    {
      String res = getDirectoryJNI(directory, selectFiles);
      if (res != null)
        return Config.convertPath(res);
      else
        return null;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      throw new RuntimeException(t.getMessage());
    }
  }

  private static native String getDirectoryJNI(String startFile, boolean selectFiles);
}
