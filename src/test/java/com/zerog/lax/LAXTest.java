/*
 * Checks the launcher end to end: each test writes a .lax file naming a main class and starts LAX
 * on it. One test runs LAX in this JVM, so system properties and the standard streams are saved
 * before each test and restored after it. The other test runs LAX in a child JVM because the
 * launcher must end.
 */
package com.zerog.lax;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.zerog.ia.installer.TestFiles.*;

/** LAX reads a .lax file, redirects output and starts the main class it names. */
public class LAXTest {
    /**
     * Set by App.main and read by the test, which runs LAX in this same JVM.
     */
    static String[] seen;
    private Properties saved;
    private PrintStream out, err;
    private File dir;

    /** The application that the .lax files start. */
    public static class App {
        public static void main(String[] args) {
            seen = args;
            System.out.println("app ran");
        }
    }

    @Before
    public void save() throws IOException {
        // Cloned so that properties set while a test runs are undone after it.
        saved = (Properties) System.getProperties().clone();
        out = System.out;
        err = System.err;
        dir = tempDir("lax");
    }

    @After
    public void restore() {
        System.setProperties(saved);
        System.setOut(out);
        System.setErr(err);
        delete(dir);
    }

    private File lax(String mainClass, String extra) throws IOException {
        File f = new File(dir, "app.lax");
        Writer w = new FileWriter(f);
        w.write("lax.main.class=" + mainClass + "\nlax.main.method=main\n" + extra);
        w.close();
        return f;
    }

    @Test
    public void startsTheMainClassWithItsArgumentsAndRedirectsOutput() throws Throwable {
        File log = new File(dir, "out.log");
        File f = lax(App.class.getName(), "lax.command.line.args=first \"two words\" $CMD_LINE_ARGUMENTS$\n"
                + "lax.stdout.redirect=" + log.getPath().replace('\\', '/') + "\n");
        seen = null;
        // Only the args after lax_no_temp_file fill $CMD_LINE_ARGUMENTS$, and the quoted pair
        // stays one arg, giving first, two words, x, y.
        new LAX(new String[] {f.getPath(), "lax_no_temp_file", "x", "y"});
        assertArrayEquals(new String[] {"first", "two words", "x", "y"}, seen);
        // Flushed so the redirected output is in the log before it is read.
        System.out.flush();
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("app ran"));
    }

    @Test
    public void aMainMethodThatIsNotStaticEndsTheLauncher() throws Exception {
        File f = lax(NotStatic.class.getName(), "");
        // Invoking a public instance main with no object makes Method.invoke throw
        // NullPointerException, which the launcher reports before exiting.
        String printed = runJava(255, null, "", 60, LAX.class.getName(), f.getPath());
        assertTrue(printed, printed.contains("LAX: Method.invoke() threw NullPointerException:"));
        assertTrue(printed, printed.contains("LAX: exiting."));
    }

    /** Its main is public but not static. */
    public static class NotStatic {
        public void main(String[] args) {
            System.out.println("must not run");
        }
    }
}
