package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ClassInfoManager;
import unnamed.ExecutableFileWriter;
import unnamed.ResourceUtil;

/**
 * Installs a launcher for a Java application into its destination folder: a start script (a
 * batch file on Windows) named after the destination name, the .lax properties file beside it
 * that com.zerog.lax.LAX reads (lax.main.class plus the property list), and lax.jar, the stock
 * jar holding LAX. The script runs LAX with the .lax file; on Unix "LAX_VM &lt;java&gt;" as the
 * first two arguments picks the Java VM. Each of the three files is logged for uninstall.
 */
public class MakeExecutable extends FileAction {

    static {
        ClassInfoManager.register(MakeExecutable.class, "Make Executable", null);
    }

    /** The stock jar holding com.zerog.lax.LAX: its support file and its entry in the archive. */
    public static final String LAX_JAR = "lax.jar";
    public static final String LAX_JAR_ENTRY = "lax/lax.jar";

    /** The layer the stock jar was last added to, so that it goes into each archive once. */
    public static ZipLayer stockLayer = null;

    public String mainClass;
    public Vector propertyList = new Vector();
    public BindingWin32 executableIcon;

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public BindingWin32 getExecutableIcon() {
        return executableIcon;
    }

    public void setExecutableIcon(BindingWin32 icon) {
        executableIcon = icon;
        if (executableIcon != null) {
            executableIcon.setInstaller(getInstaller());
        }
    }

    /**
     * Adds one property to the .lax file; a property of the same name is replaced.
     */
    public void setPropertyList(PropertyData property) {
        for (int i = 0; i < propertyList.size(); i++) {
            if (((PropertyData) propertyList.elementAt(i)).getName().equals(property.getName())) {
                propertyList.setElementAt(property, i);
                return;
            }
        }
        propertyList.addElement(property);
    }

    public static int getUninstallSequenceNum() {
        return 6500;
    }

    /** The uninstall data is the full path of one installed file. */
    public static String getUninstallFilePath(String data) {
        return data;
    }

    public static String getUninstallDisplayName(String data) {
        return new File(data).getName();
    }

    /**
     * Deletes one file of the launcher. A file already gone counts as removed; the path is
     * returned only when the delete fails.
     */
    public static String[] receiveUninstallData(String data) {
        File file = new File(data);
        if (file.exists() && !file.delete()) {
            return new String[] { data };
        }
        return new String[0];
    }

    public void installSelf() throws Exception {
        String dir = getDestinationPath();
        String name = getDestinationName();
        new File(dir).mkdirs();
        // dir is joined to the name directly, so getDestinationPath() must end in a separator,
        // e.g. "/opt/app/" and "Uninstall" give "/opt/app/Uninstall" and "/opt/app/Uninstall.lax".
        String launcherPath = dir + name + (ResourceUtil.isWindows ? ".bat" : "");
        String laxPath = dir + name + ".lax";
        String jarPath = dir + LAX_JAR;

        // If writing either file throws, installSelf ends before any uninstall data is logged.
        writeLaxFile(laxPath);
        ExecutableFileWriter.writeStream(launcherPath, false, "launcher",
                new ByteArrayInputStream(makeLauncher(dir, laxPath, jarPath).getBytes()));
        // The launcher and the .lax file are logged before lax.jar is looked up, so they are
        // removed on uninstall even when the jar is missing.
        getInstaller().getInstallInfoManager().addUninstallData(this, launcherPath, getShouldUninstall());
        getInstaller().getInstallInfoManager().addUninstallData(this, laxPath, getShouldUninstall());

        String root = ResourceUtil.findResourceRoot(LAX_JAR_ENTRY);
        InputStream in = (root == null) ? null : ResourceUtil.getResourceStream(root + LAX_JAR_ENTRY);
        // A missing lax.jar only warns; the launcher stays installed but cannot start LAX unless
        // its class path supplies it.
        if (in == null) {
            System.err.println("MakeExecutable: " + LAX_JAR_ENTRY + " not found; " + name + " needs LAX on its class path.");
            return;
        }
        OutputStream out = new FileOutputStream(jarPath);
        ResourceUtil.copyStream(in, out, new byte[8192]);
        out.close();
        in.close();
        getInstaller().getInstallInfoManager().addUninstallData(this, jarPath, getShouldUninstall());
    }

    /**
     * Writes lax.main.class and every property of the list, each under its comment, escaped the
     * way java.util.Properties reads it back.
     */
    private void writeLaxFile(String laxPath) throws IOException {
        PrintWriter out = new PrintWriter(new FileOutputStream(laxPath));
        out.println("# Launcher properties read by com.zerog.lax.LAX");
        // A null main class is written as an empty value rather than the text "null".
        out.println("lax.main.class=" + escape(mainClass == null ? "" : mainClass, false));
        for (int i = 0; i < propertyList.size(); i++) {
            PropertyData property = (PropertyData) propertyList.elementAt(i);
            String comment = property.getComment();
            if (comment != null && comment.length() > 0) {
                out.println("# " + comment);
            }
            String value = property.getValue();
            out.println(escape(property.getName(), true) + "=" + escape(value == null ? "" : value, false));
        }
        out.close();
    }

    /**
     * Builds the start script. Relative entries of lax.class.path and lax.user.dir are taken from
     * the launcher's folder; lax.jar is appended to the class path.
     */
    private String makeLauncher(String dir, String laxPath, String jarPath) {
        String classPath = "";
        String userDir = null;
        for (int i = 0; i < propertyList.size(); i++) {
            PropertyData property = (PropertyData) propertyList.elementAt(i);
            if (property.getName().equals("lax.class.path") && property.getValue() != null) {
                // On Windows only ';' splits, since ':' follows drive letters; elsewhere both ':'
                // and ';' split, so "uninstaller.jar;resource" yields two entries on either.
                StringTokenizer entries = new StringTokenizer(property.getValue(), ResourceUtil.isWindows ? ";" : ":;");
                while (entries.hasMoreTokens()) {
                    // Each resolved entry is followed by File.pathSeparator and lax.jar closes the
                    // list, e.g. "/opt/app/uninstaller.jar:/opt/app/resource:/opt/app/lax.jar".
                    classPath = classPath + resolve(dir, entries.nextToken()) + File.pathSeparator;
                }
            } else if (property.getName().equals("lax.user.dir") && property.getValue() != null
                    && property.getValue().length() > 0) {
                // An empty lax.user.dir leaves userDir null, so the script does not change folder.
                userDir = resolve(dir, property.getValue());
            }
        }
        classPath = classPath + jarPath;
        String vm = ResourceUtil.getJavaHomeExecutable();
        StringBuffer script = new StringBuffer();
        if (ResourceUtil.isWindows) {
            script.append("@echo off\r\n");
            if (userDir != null) {
                script.append("cd /d \"" + userDir + "\"\r\n");
            }
            script.append("\"" + vm + "\" -classpath \"" + classPath + "\" com.zerog.lax.LAX \"" + laxPath + "\" lax_no_temp_file %*\r\n");
        } else {
            script.append("#!/bin/sh\n");
            script.append("LAX_VM=" + shellQuote(vm) + "\n");
            script.append("if [ \"$1\" = \"LAX_VM\" ]; then\n  LAX_VM=\"$2\"\n  shift\n  shift\nfi\n");
            // If the chosen VM is not an executable file, java from the PATH is used.
            script.append("if [ ! -x \"$LAX_VM\" ]; then\n  LAX_VM=java\nfi\n");
            if (userDir != null) {
                // The script stops when the folder can't be entered, instead of starting in the
                // caller's folder.
                script.append("cd " + shellQuote(userDir) + " || exit 1\n");
            }
            // exec replaces the shell, so the launcher's exit status is the VM's.
            script.append("exec \"$LAX_VM\" -classpath " + shellQuote(classPath) + " com.zerog.lax.LAX "
                    + shellQuote(laxPath) + " lax_no_temp_file \"$@\"\n");
        }
        return script.toString();
    }

    private static String resolve(String dir, String path) {
        // Absolute entries are kept; relative ones are taken from the launcher's folder.
        if (new File(path).isAbsolute()) {
            return path;
        }
        return ResourceUtil.collapseSeparators(new File(dir, path).getAbsolutePath());
    }

    /**
     * The result is wrapped in single quotes, and each quote inside becomes '\'', e.g. it's gives
     * 'it'\''s'.
     */
    private static String shellQuote(String s) {
        StringBuffer quoted = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\'') {
                quoted.append("'\\''");
            } else {
                quoted.append(s.charAt(i));
            }
        }
        return quoted.append("'").toString();
    }

    private static String escape(String s, boolean isKey) {
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A space is escaped in keys, where it would end the key, and at the start of a value,
            // which Properties would otherwise trim.
            if (c == '\\' || c == '=' || c == ':' || c == '#' || c == '!' || (c == ' ' && (isKey || i == 0))) {
                escaped.append('\\').append(c);
            } else if (c == '\n') {
                escaped.append("\\n");
            } else if (c == '\r') {
                escaped.append("\\r");
            } else if (c == '\t') {
                escaped.append("\\t");
            } else if (c < 0x20 || c > 0x7e) {
                String hex = Integer.toHexString(c);
                escaped.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    escaped.append('0');
                }
                escaped.append(hex);
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Adds the stock lax.jar from the support files, once per archive, and the icons.
     */
    public void zipTo(ZipLayer layer) {
        // Layers are compared by identity and only the latest is remembered, so switching back to
        // an earlier layer adds lax.jar to it again.
        if (stockLayer != layer) {
            stockLayer = layer;
            layer.addEntry(Installer.getSupportFilesDirectory().getAbsolutePath() + FileAction.sep + LAX_JAR, 8, LAX_JAR_ENTRY);
        }
        if (executableIcon != null) {
            executableIcon.writeIcons(layer);
        }
        super.zipTo(layer);
    }
}
