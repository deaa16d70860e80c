package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import static com.zerog.ia.installer.TestFiles.*;

/** Path normalization and platform checks of ResourceUtil, also used under the name Config. */
public class ResourceUtilTest {

    @Test
    public void normalizesThePathsItsCallersBuild() {
        // Installer.joinNativePath and CreateShortcut join a folder, a separator and a name.
        assertEquals("/opt/Demo/bin", Config.normalizePath("/opt/Demo/" + "/" + "bin"));
        // Doubled backslashes collapse to one just as doubled slashes do.
        assertEquals("C:\\Program Files\\Demo\\lax.exe", Config.normalizePath("C:\\Program Files\\Demo\\" + "\\" + "lax.exe"));
        // Each doubled separator becomes one of its own kind. A slash and a backslash are never
        // made the same.
        assertEquals("/home/u/Desktop\\x", Config.normalizePath("/home/u//Desktop\\\\x"));
        // ExtendedFile joins a folder and a name with one separator.
        assertEquals("/opt/Demo/bin/app", new ExtendedFile("/opt/Demo/", "/bin/app").getPath());
        // Registry.createSubkey and MakeRegEntry strip key names; the root "/" survives.
        assertEquals("SOFTWARE\\T1", ResourceUtil.stripTrailingSeparators(ResourceUtil.stripLeadingSeparators("\\\\SOFTWARE\\T1\\")));
        // Stripping never empties the root: "/" stays "/".
        assertEquals("/", ResourceUtil.stripTrailingSeparators("/"));
        // The parent path keeps its trailing separator.
        assertEquals("/opt/Demo/", ResourceUtil.getParentPath(new File("/opt/Demo/bin")));
        // ChooseJavaVM resolves the java found along PATH (this runs on a Unix-like system).
        assertTrue(ResourceUtil.isUnixLike);
        // Each ".." removes the folder before it: "/opt/jdk/bin/.." becomes "/opt/jdk".
        assertEquals("/opt/jdk/jre/bin/java", Config.resolvePath("/opt/jdk/bin/../jre/bin/java"));
        // Two ".." in a row remove both c and b.
        assertEquals("/a/d/java", Config.resolvePath("/a/b/c/../../d/java"));
    }

    /** Prints what the checks say; runs in a child JVM whose os.name is the one to check. */
    public static class Checks {
        public static void main(String[] args) {
            System.out.println("windows=" + Config.isWin32 + " win95=" + Config.isWin9x + " unix=" + Config.isUnix
                    + " mac=" + Config.isMac + " solaris=" + ResourceUtil.isSolaris + " os2=" + ResourceUtil.isOS2
                    + " driveLetters=" + Config.windowsPaths + " flag4=" + ResourceUtil.hasFlag(4)
                    + " flag32=" + ResourceUtil.hasFlag(32));
            // Ends the child JVM as soon as its one line is printed.
            System.exit(0);
        }
    }

    @Test
    public void thePlatformChecksFollowOsName() throws Exception {
        String[][] cases = {
            {"Windows NT", "windows=true win95=false unix=false mac=false solaris=false os2=false driveLetters=true flag4=true flag32=false"},
            {"Windows 95", "windows=true win95=true unix=false mac=false solaris=false os2=false driveLetters=true flag4=true flag32=false"},
            {"Mac OS", "windows=false win95=false unix=false mac=true solaris=false os2=false driveLetters=false flag4=false flag32=false"},
            {"Linux", "windows=false win95=false unix=true mac=false solaris=false os2=false driveLetters=false flag4=false flag32=true"},
            {"SunOS", "windows=false win95=false unix=true mac=false solaris=true os2=false driveLetters=false flag4=false flag32=true"},
            {"OS/2", "windows=false win95=false unix=false mac=false solaris=false os2=true driveLetters=true flag4=false flag32=false"},
        };
        for (String[] c : cases) {
            // Each os.name gets a fresh JVM, so no class has been loaded yet under the test JVM's
            // own name.
            String printed = runJava(null, "", 60, "-Dos.name=" + c[0], Checks.class.getName());
            assertEquals(c[0], c[1], printed.trim());
        }
    }
}
