package com.zerog.ia.platform.win32;

import unnamed.Config;

public class Desktop {
  public static String[] listProgramGroups() throws Exception {
    String str = null;
    if ((Config.getFlags() & 0x8) != 0) {
      str = DesktopJD.getProgramGroups();
    } else {
      str = getProgramGroupsJNI();
    } 
    if (str != null)
      return Config.split(str, "\u0001"); 
    throw new Exception("no program groups returned");
  }
  
  private static native String getProgramGroupsJNI();
}
