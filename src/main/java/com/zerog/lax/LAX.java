/*
 * Starts a Java program whose entry point is named in a properties file. The constructor merges
 * that file, and optionally a second file that is deleted once read, over the system properties,
 * and installs the result as the system properties. It may then redirect stdout and stderr and
 * print the arguments or properties before calling the configured static method by reflection. The
 * argument string is split by QuotedStreamTokenizer, and a placeholder token is replaced by the
 * launcher's own trailing arguments. launchMainClass reads the properties field that
 * loadProperties sets, so a load must happen before it.
 */
package com.zerog.lax;

import com.zerog.util.QuotedStreamTokenizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class LAX {
    /**
     * Built by loadProperties with the earlier system properties as defaults, then installed as
     * the system properties, so both getProperty here and System.getProperty elsewhere resolve
     * through it.
     */
    public Properties properties;
    /**
     * Index 0 names the properties file and index 1 a second properties file or the marker
     * lax_no_temp_file. Indexes from 2 up are spliced in where $CMD_LINE_ARGUMENTS$ appears in
     * lax.command.line.args.
     */
    public String[] args;

    public LAX() {
        printBanner();
    }

    public LAX(String[] args) throws Throwable {
        printBanner();
        this.args = args;
        if (args == null || args.length <= 0) {
            System.out.println("Path not supplied to properties file");
        } else {
            String first = args[0];
            // The suffix test ignores case, so both app.lax and APP.LAX are loaded; any other
            // first argument is not read.
            if (first.toUpperCase().endsWith(".LAX")) {
                loadProperties(first);
            }
            // Loading a second file builds a new table whose defaults are the system properties
            // already set from the first file, so keys in the second file override the first
            // file's keys.
            if(args.length>1 && !args[1].equals("lax_no_temp_file")) {
              File vm_args_file = new File(args[1]);
              if(vm_args_file!=null && vm_args_file.exists()) {
                loadProperties(vm_args_file.getPath());
                // Deleted right after loading, so this file is consumed by a single launch.
                vm_args_file.delete();
              } 
            }
        }
        launchMainClass();

    }

    public void loadProperties(String path) {
        // Keys missing from the file fall back to the current system properties.
        properties = new Properties(System.getProperties());
        try {
            InputStream is = new FileInputStream(new File(path));
            properties.load(is);
            is.close();

            // Removes from the just-read entries any key equal to the lower-cased name of an
            // existing system property that starts with lax. Hashtable removal leaves the defaults
            // untouched, so such a key then resolves to the existing system value rather than the
            // file's value.
            Enumeration existingProps = System.getProperties().propertyNames();
            while (existingProps.hasMoreElements()) {
                String existingPropName = (String) existingProps.nextElement();
                String lowercaseExistingPropName = existingPropName.toLowerCase();
                if (lowercaseExistingPropName.startsWith("lax.")) {
                    properties.remove(lowercaseExistingPropName);
                }
            }

            // Each key beginning with upper-case LAX. gets a lower-case copy; LAX.MAIN.CLASS=Foo
            // also becomes lax.main.class=Foo. This runs after the removal above, so upper-case
            // keys still override existing system values.
            Enumeration names = properties.propertyNames();
            while (names.hasMoreElements()) {
                String nextName = (String) names.nextElement();
                if (nextName.startsWith("LAX.")) {
                    String value = properties.getProperty(nextName);
                    properties.put(nextName.toLowerCase(), value);
                }
            } 
            // From here on, System.getProperty returns the file's values, which the redirect and
            // listing steps below rely on.
            System.setProperties(properties);

            // Redirection runs only when the lower-cased os.name contains one of these substrings,
            // such as linux on Linux or windows on Windows. A name such as mac os x matches none
            // of them and keeps the console streams.
            String osName = System.getProperty("os.name").toLowerCase();
            if (
                osName.indexOf("unix") != -1 ||
                    osName.indexOf("irix") != -1 ||
                    osName.indexOf("netbsd") != -1 ||
                    osName.indexOf("freebsd") != -1 ||
                    osName.indexOf("bsdi") != -1 ||
                    osName.indexOf("bsd") != -1 ||
                    osName.indexOf("unixware") != -1 ||
                    osName.indexOf("aix") != -1 ||
                    osName.indexOf("dg/ux") != -1 ||
                    osName.indexOf("dgux") != -1 ||
                    osName.indexOf("linux") != -1 ||
                    osName.indexOf("machten") != -1 ||
                    osName.indexOf("nextstep") != -1 ||
                    osName.indexOf("rhapsody") != -1 ||
                    osName.indexOf("hp-ux") != -1 ||
                    osName.indexOf("hpux") != -1 ||
                    osName.indexOf("sunos") != -1 ||
                    osName.indexOf("solaris") != -1 ||
                    osName.indexOf("windows") != -1
                ) {
                redirectStreams();
            }

            // When LISTARGS is set, an empty value prints to stdout and a non-empty value names an
            // output file. If that file cannot be opened, the listing falls back to stdout.
            String listArgs = System.getProperty("LISTARGS");
            if (listArgs != null) {
                PrintStream pStream = System.out;
                if (listArgs.length() != 0) {
                    try {
                        pStream = new PrintStream(new FileOutputStream(new File(listArgs)));
                    } catch (IOException e2) {
                    }
                }
                pStream.println("Args");
                pStream.println("----");
                for (int i = 0; i < args.length; i++) {
                    pStream.println("arg[" + i + "]= '" + args[i] + "'");
                }
                pStream.println("");
            }
            // Follows the same rules as LISTARGS. propertyNames also yields names inherited from
            // the defaults, so the listing includes every system property.
            String listProps = System.getProperty("LISTPROPS");
            if (listProps != null) {
                PrintStream pStream = System.out;
                if (listProps.length() != 0) {
                    try {
                        pStream = new PrintStream(new FileOutputStream(new File(listProps)));
                    } catch (IOException e) {
                    }
                }
                pStream.println("Properties");
                pStream.println("----------");
                Enumeration propNames = properties.propertyNames();
                while (propNames.hasMoreElements()) {
                    String propName = (String) propNames.nextElement();
                    pStream.println(propName + " = " + properties.getProperty(propName));
                }
                pStream.println("");
            }
        } catch (IOException e) {
            // A missing or unreadable file is only reported, and the launch goes on. If the
            // failure happens before setProperties, the system properties are left as they were.
            e.printStackTrace();
        }
    }

    /**
     * Requires lax.main.class and lax.main.method and throws a RuntimeException naming whichever
     * is missing. lax.command.line.args is optional, and null yields an empty argument array.
     */
    private void launchMainClass() throws Throwable {
        Class mainClass = null;
        String mainClassName = properties.getProperty("lax.main.class");
        if (mainClassName == null)
            throw new RuntimeException("lax.main.class was not found in the properties file.");
        Method m = null;
        String methodName = properties.getProperty("lax.main.method");
        if (methodName == null)
            throw new RuntimeException("lax.main.method was not found in class " + mainClassName);
        String commandLineArgs = properties.getProperty("lax.command.line.args");
        try {
            mainClass = Class.forName(mainClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The class of an empty String array is String[].class, so only a method taking
            // exactly one String[] parameter matches.
            Class mainParms = new String[0].getClass();
            m = mainClass.getMethod(methodName, mainParms);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            String[] commandLineStrings = parseCommandLineArgs(commandLineArgs);
            // A null receiver makes this a static call. The array is wrapped in an Object[] so
            // that it arrives as the single argument and is not spread into several.
            m.invoke(null, new Object[] { commandLineStrings });
        } catch (IllegalAccessException e) {
            // Reached when the class or method is not public or the method is not static; the
            // launcher exits with status -1.
            System.err.println("LAX: Method is inaccessible.");
            System.err.println("The class " + mainClassName + " must be public and");
            System.err.println("have a public static void " + methodName + "(String[]) method.");
            System.exit(-1);
        } catch (IllegalArgumentException e) {
            System.err.println("LAX: Method is inaccessible.");
            System.err.println("The class " + mainClassName + " must be public and");
            System.err.println("have a public static void " + methodName + "(String[]) method.");
            System.exit(-1);
        } catch (InvocationTargetException e) {
            // An exception thrown by the launched method is unwrapped and rethrown unchanged,
            // which is why the constructor and main declare Throwable.
            throw e.getTargetException();
        } catch (NullPointerException e) {
            System.err.println("LAX: Method.invoke() threw NullPointerException:");
            Thread.dumpStack();
            e.printStackTrace(System.err);
            System.err.println("LAX: exiting.");
            System.exit(-1);
        } catch (Exception e) {
            // Any other failure dumps the stack and exits with status -1.
            System.err.println("LAX: Method.invoke() threw Exception:");
            Thread.dumpStack();
            e.printStackTrace(System.err);
            System.err.println("LAX: exiting.");
            System.exit(-1);
        }
    }

    public static void main(String[] args) throws Throwable {
        new LAX(args);
    }

    /**
     * Keeps tokens of all three types (-10 unquoted, -11 quoted, -12 unterminated quote). Example:
     * for -x "a b" $CMD_LINE_ARGUMENTS$ with args {f.lax, lax_no_temp_file, p, q}, the result is
     * {-x, a b, p, q}.
     */
    private String[] parseCommandLineArgs(String commandLineArgs) {
        if (commandLineArgs != null && commandLineArgs.length() > 0) {
            QuotedStreamTokenizer st = new QuotedStreamTokenizer(new StringReader(commandLineArgs));
            Vector unquotedTokens = new Vector();
            try {
                String nextToken = null;
                while ((nextToken = st.nextToken()) != null){
                    if (st.getTokenType() == -10) {
                        unquotedTokens.addElement(nextToken);
                    } else if (st.getTokenType() == -11) {
                        unquotedTokens.addElement(nextToken);
                    } else if (st.getTokenType() == -12) {
                        unquotedTokens.addElement(nextToken);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (unquotedTokens.size() <= 0) {
                return new String[] {
                };
            }
            for (int i = 0; i < unquotedTokens.size(); i++) {
                Object nextToken = unquotedTokens.elementAt(i);
                if (((String)nextToken).equals("$CMD_LINE_ARGUMENTS$")) {
                    // Inserting from the last argument down to index 2, each at position i, keeps
                    // their original order ahead of the placeholder. With two or fewer launcher
                    // arguments nothing is inserted and the placeholder is simply removed.
                    for (int j = args.length - 1; j > 1; j--) {
                        unquotedTokens.insertElementAt(args[j], i);
                    }
                    unquotedTokens.removeElement(nextToken);
                }
             }
            String[] unquotedTokenStrings = new String[unquotedTokens.size()];
            for (int i = 0; i < unquotedTokens.size(); i++) {
                unquotedTokenStrings[i] = (String)unquotedTokens.elementAt(i);
            }
            return unquotedTokenStrings;
        }
        return new String[] {
        };
    }

    private void printBanner() {
        System.out.println("\nLaunchAnywhere(tm) - The Universal Java Application Launcher");
        System.out.println("       Version 2.5 - Copyright 1998 Sample Vendor Ltd.\n");
    }

    /**
     * Reads lax.stdout.redirect and lax.stderr.redirect. An empty or blank value, or console in
     * any case with surrounding spaces, keeps the console stream.
     */
    private void redirectStreams() {
        String stdOutRedirectFileName = null;
        String stdErrRedirectFileName = null;
        if ((stdOutRedirectFileName = System.getProperty("lax.stdout.redirect")) != null &&
            stdOutRedirectFileName.length() > 0 &&
            !stdOutRedirectFileName.toLowerCase().trim().equals("console") &&
            !stdOutRedirectFileName.toLowerCase().trim().equals("")) {
            try {
                // Opened in append mode, so output from earlier runs is kept.
                PrintStream ps = new PrintStream(new FileOutputStream(stdOutRedirectFileName, true));
                System.setOut(ps);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        if ((stdErrRedirectFileName = System.getProperty("lax.stderr.redirect")) != null &&
            stdErrRedirectFileName.length() > 0 &&
            !stdErrRedirectFileName.toLowerCase().trim().equals("console") &&
            !stdErrRedirectFileName.toLowerCase().trim().equals("")) {
            // When both names are exactly equal, stderr reuses the stdout stream instead of
            // opening the file a second time. System.out is the file stream only if the stdout
            // open above succeeded.
            if (stdErrRedirectFileName.equals(stdOutRedirectFileName)) {
                System.setErr(System.out);
            } else {
                try {
                    PrintStream ps = new PrintStream(new FileOutputStream(stdErrRedirectFileName, true));
                    System.setErr(ps);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
