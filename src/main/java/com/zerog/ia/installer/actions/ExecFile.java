/*
 * Runs a file or a command line as an install step, optionally aimed at the installed path of a
 * linked file action. installSelf publishes that target's destination path as the
 * EXECUTE_FILE_TARGET variable and passes the argument string to execute, which tokenizes it,
 * expands variables in each token, quotes the tokens and runs them through ResourceUtil. The link
 * to the target is kept by setTargetAction, which moves this listener from the old target to the
 * new one, and any target change event clears it. executeFile is a static entry point that builds
 * a shell command line for a file named by another action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.Installer;

import java.io.File;
import java.util.Vector;

import unnamed.ClassInfoManager;
import unnamed.ResourceUtil;
import unnamed.IndexEvent;
import unnamed.TargetListener;
import unnamed.VariableManager;

//-----------------------------------------------------------------------------
// ExecFile : A class for executing files.
//-----------------------------------------------------------------------------

public class ExecFile extends FileAction implements TargetListener {

	/**
	 * Cached Class object for this action, filled lazily by the static block below.
	 */
	public static Class execFileClass;

    public boolean waitForProcess = false;
    /**
     * File action whose installed path stands in for $EXECUTE_FILE_TARGET$; change it through
     * setTargetAction so the listener registration follows the field.
     */
    public FileAction targetAction;
    public String commandLineArgs;
    
    //-------------------------------------------------------------------------
    // Constructing
    //-------------------------------------------------------------------------

    
    public ExecFile() {
        super();
    }

   
    public static String[] getSerializableProperties() {
        String[] properties = {
            "targetAction", "commandLineArgs", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", 
            "sourcePath", "shouldUninstall", "destinationName", "waitForProcess"
        };
        return properties;
    }
    
    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(512);
    }

    
     /**
      * When feature 512 is off the whole step is skipped, so nothing runs and nothing is deferred.
      */
     public void installSelf() throws Exception {
        if (Installer.featureIsEnabled(512)) {
			VariableManager variableMGR = getInstaller().getVariableMGR();
            String destFileName = "";
            // getCommandLineArgs falls back to "$EXECUTE_FILE_TARGET$", so with no arguments set
            // the target file itself is what runs.
            String commandLineArgs = getCommandLineArgs();
			// if there is a target, publish its installed path for substitution.
			if (getTargetAction() != null) {
				// Path and name are joined with no separator added; for example "/opt/app/" and
				// "run.sh" give "/opt/app/run.sh", so the destination path must already end in
				// one.
				variableMGR.putObjectVariable("EXECUTE_FILE_TARGET", getTargetAction().getDestinationPath() + getTargetAction().getDestinationName());
			}
            try {
                // A false return defers the action to the next install pass, while an exception is
                // only printed and the install carries on.
                if (!execute(commandLineArgs, waitForProcess)) {
                    getInstaller().deferInstall((Installable) this);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * Runs an executable file.
     *
     * @param builder The command line to run.
     * @param waitForProcess Whether to wait for it to finish.
     */
    private boolean execute(String builder, boolean waitForProcess) throws Exception {
		// "Exec " is only the description handed on to ResourceUtil.execCommand.
		return executeWithArgs(builder, waitForProcess, "Exec ");
	}
    
	private boolean executeWithArgs(
		String builder,
		boolean waitForProcess,
		String description)
		throws Exception {
		//Tokenize the command
		String[] args = ResourceUtil.tokenizeCommand(builder);
		return executeCommands(args, waitForProcess, description);
	}
	private boolean executeCommands(
		String[] inputCommands,
		boolean waitForProcess,
		String description)
		throws Exception {
		//Process the commands
		String[] commands = null;
		Vector v = new Vector();		
		// Every token is copied through unchanged; only a token exactly equal to
		// "$EXECUTE_FILE_TARGET$" gets the checks below, while any other variable reference is
		// left to the expansion step.
		for (int i = 0; i < inputCommands.length; i++) {
			v.addElement(inputCommands[i]);
			if (inputCommands[i].equals("$EXECUTE_FILE_TARGET$")) {
				// Asking for the target with none linked is an error, which installSelf catches
				// and prints.
				if (getTargetAction() == null) {
					throw new Exception("No target to substitute");
				}
				// On Unix-like systems a MakeExecutable target gets "LAX_VM" and the Java
				// executable appended right after the target token, and the target file is made
				// mode 755 whatever its action type.
				if (ResourceUtil.isUnixLike) {
					if (isMakeExecutableTarget()) {
						v.addElement("LAX_VM");
						v.addElement(ResourceUtil.getJavaHomeExecutable());
					}
					// Reads back the variable stored by installSelf, so this works only after
					// installSelf has published it.
					ResourceUtil.execCommand("chmod 755 \"" + (String)getInstaller().getVariableMGR().getVariable("EXECUTE_FILE_TARGET") + "\"", true);	
				}
			}
			// The array is rebuilt after each token; only the copy made after the last token is
			// used below.
			commands = new String[v.size()];
			v.copyInto(commands);
		}
		// Expansion runs after the token list is complete, so "$EXECUTE_FILE_TARGET$" is replaced
		// by the path that installSelf stored.
		VariableManager variableMGR = getInstaller().getVariableMGR();
		for (int i = 0; i < commands.length; i++) {
			commands[i] = variableMGR.expand(commands[i]);
		}
		ResourceUtil.quoteArguments(commands);
		// The result goes back to installSelf, where false defers the action.
		return ResourceUtil.execCommand(commands, waitForProcess, description);
	}
    
	/**
	 * This method allows other actions to call this one to execute the specified file.
	 */
	public static boolean executeFile(
		File targetFile,
		String optionalArgs,
		boolean waitForProcess,
		String description) {
			// Example: on a Unix-like system, file "/tmp/x.sh" with arguments "-q" gives: sh
			// "/tmp/x.sh" LAX_VM "<java executable>" -q; elsewhere it gives  "/tmp/x.sh" -q with a
			// leading space.
			StringBuffer commandBuffer = new StringBuffer();
			if (ResourceUtil.isUnixLike) {
				commandBuffer.append("sh");
			}
			commandBuffer.append(" \"" + targetFile.getAbsolutePath() + "\"");
			if (ResourceUtil.isUnixLike) {
				commandBuffer.append(" LAX_VM \"" + ResourceUtil.getJavaHomeExecutable() + "\"");
			}
			if (optionalArgs != null) {
				commandBuffer.append(" " + optionalArgs);
			}
		return ResourceUtil.execCommand(commandBuffer.toString(), waitForProcess, description);
	}

    public FileAction getTargetAction() {
        return targetAction;
    }

    public void setCommandLineArgs(String commandLineArgs) {
        this.commandLineArgs = commandLineArgs;
    }

    public String getCommandLineArgs() {
        // The default is written back into the field, so after the first call the field is no
        // longer null or empty.
        if (commandLineArgs == null || commandLineArgs.equals("")) {
            commandLineArgs = "$EXECUTE_FILE_TARGET$";
        }
        return commandLineArgs;
    }

    /**
     * Any change reported by the target drops the link, which also removes this listener from it.
     */
    public void targetChanged(IndexEvent event) {
        InstallPiece source = (InstallPiece)event.getSource();
        setTargetAction(null);
    }

    /**
     * The old target is unhooked before the field is replaced so it stops notifying this action;
     * passing null just detaches.
     */
    public void setTargetAction(FileAction targetAction) {
        if (this.targetAction != null) {
            this.targetAction.removeTargetListener(this);
        }
        this.targetAction = targetAction;
        if (this.targetAction != null) {
            this.targetAction.addTargetListener(this);
        }
    }
    
    /**
     * Decides whether the LAX_VM arguments are appended after the target token.
     */
    private boolean isMakeExecutableTarget() {
		if (getTargetAction() instanceof MakeExecutable) {
			return true;
		}
		return false;
	}
	
	static {
		// Registers the action under the label "Execute File or Command" when the class is first
		// initialized.
		ClassInfoManager.register((execFileClass == null ? (execFileClass = class$("com.zerog.ia.installer.actions.ExecFile")) : execFileClass), "Execute File or Command", null);
	}
    /**
     * Loads a class by its name for the action registration.
     */
    public static Class class$(String className) {
        // A missing class is rethrown as NoClassDefFoundError, so static initializers can call
        // this without handling a checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	public boolean getWaitForProcess() {
		return waitForProcess;
	}

	public void setWaitForProcess(boolean b) {
		waitForProcess = b;
	}

}
