/*
 * Turns the installer's events into a progress value, a progress bar, a status line and a sequence
 * of billboard images for an InstallProgress step. CustomizeAfterInstallerKnown loads the
 * billboard paths, then registers listeners. One, on file-install and make-executable pieces, adds
 * each piece's share of the total size to progress. One, on the installer, moves to the next step
 * when the install finishes, and one, on installable pieces, shows each piece's visual name. Every
 * callback first waits on pauseLock while paused, and once cancelled is set the next start or
 * finish callback cleans up the step and exits.
 */
package unnamed;

import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepMaster;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.InstallProgress;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

public class InstallProgressUI extends StepUI {

  public ImagePanel progressPanel;
  public Label installingLabel;
  public Label statusLabel;
  public InfoPanel progressBar;
  public final String installingText;
  public String statusText;
  public float progress;
  /**
   * Static, so the total installer size is read once and shared by every instance; zero means not
   * yet known.
   */
  public static float installerSize;
  public Vector billboards;
  public int billboardIndex;
  public transient boolean cancelled;
  public Thread installThread;
  /**
   * Guarded by pauseLock; listener callbacks block while it is true.
   */
  private transient boolean paused;
  private final Object pauseLock = new Object();
  public static Class installFileClass;
  public static Class makeExecutableClass;
  public static Class installableClass;

  public InstallProgressUI(Step step) {
    super(step);
    installingText = LocaleInit.getMessage("InstallProgressUI.installingStr");
    statusText = "";
    progress = 0.0F;
    billboardIndex = 0;
    cancelled = false;
    installThread = null;
    buildUI();
    setNeighborsNextButtonLabel(StepMaster.installStr);
    setNextStepCanHavePreviousButton(false);
  }
  public void installListeners()
  {
    try {
          InstallerListener zgInstallerListener = new InstallerListener() {

              public void onByteRead(ByteReadEvent bytereadevent)
              {
                  waitWhilePaused();
                  if (cancelled == false)
                  {
                      readSoFar += bytereadevent.getBytesRead();
                      // Each read adds ratio times the amount read to progress, and readSoFar
                      // keeps the running sum for this piece.
                      addProgress(ratio * bytereadevent.getBytesRead());

                      // Progress is a fraction of the whole install, so 0.456 shows as 45 after
                      // truncation.
                      progressBar.setProgress((int)(getProgress() * 100F));
                  }
              }

              public void onInstallFinished(InstallFinishedEvent installfinishedevent)
              {
                  waitWhilePaused();
                  if (cancelled)
                  {
                      ((InstallProgress)getOwnerStep()).cleanup();
                      Installer.exitWith(0);
                  } else
                  {
                      // Tops the piece up to its full share, treating readSoFar as a fraction
                      // where 1.0 means complete: with ratio 0.2 and readSoFar 0.75, 0.05 is added
                      // so the piece contributes 0.2 in total.
                      addProgress((1.0F - readSoFar) * ratio);
                      readSoFar = 1.0F;
                      progressBar.setProgress((int)(getProgress() * 100F));
                  }
              }

              public void onInstallStarted(InstallStartedEvent installstartedevent)
          {
              waitWhilePaused();
              if (cancelled)
              {
                  ((InstallProgress)getOwnerStep()).cleanup();
                  Installer.exitWith(0);
              } else
              {
                  // Only the first piece to start reads the total size, after resetting the
                  // installer's size-read count.
                  if (installerSize == 0.0F)
                  {
                      InstallPiece installpiece = getOwnerStep().getInstaller();
                      installpiece.resetSizeRead();
                      installerSize = installpiece.getSize();
                      System.err.println((new StringBuffer("ProgressBarListener: installerSize set to ")).append(installerSize).toString());
                  }
                  readSoFar = 0.0F;
                  // Worked example for the ratio below: pieceSize 200 and installerSize 1000 give
                  // 0.2.
                  pieceSize = ((InstallPiece)installstartedevent.getPiece()).getSizeSelf();

                  // share of the whole installation taken by this piece
                  ratio = pieceSize / installerSize;
              }
          }

          {
            // Starts each counter at zero before any callback; the per-piece values are set again
            // in onInstallStarted.
            pieceSize=0.0f;
            ratio=0.0f;
            readSoFar=0.0f;
          }
          private float pieceSize;
          private float ratio;
          private float readSoFar;

      };
      // The class lookups are cached in static fields, so each name is resolved once; a missing
      // class surfaces as a NoClassDefFoundError through classForName.
      getOwnerStep().getInstaller().addListenerToPiecesOfType(installFileClass != null ? installFileClass : (installFileClass = classForName("com.zerog.ia.installer.actions.InstallFile")), zgInstallerListener);
      getOwnerStep().getInstaller().addListenerToPiecesOfType(makeExecutableClass != null ? makeExecutableClass : (makeExecutableClass = classForName("com.zerog.ia.installer.actions.MakeExecutable")), zgInstallerListener);

    } catch(ListenerException piecelistenerexception) {
      piecelistenerexception.printStackTrace();
    }


    try
    {
      getOwnerStep().getInstaller().addListener(new InstallerListener() {

          public void onInstallFinished(InstallFinishedEvent installfinishedevent)
          {
              waitWhilePaused();
              if (cancelled)
              {
                  ((InstallProgress)getOwnerStep()).cleanup();
                  Installer.exitWith(0);
              } else
              {
                  Config.getFrame(InstallProgressUI.this).setCursor(Cursor.DEFAULT_CURSOR);
                  // Moves the step master to the next step and shows its card; the next step's UI
                  // must be an InstallCompletePanel whose parent uses a BoundsCardLayout, or the
                  // casts fail.
                  getStepMaster().setCurrentStep(ownerStep.getNextStep());
                  ((InstallCompletePanel)getOwnerStep().getNextStep().getStepUI()).showDoneButton();
                  ((BoundsCardLayout)getOwnerStep().getNextStep().getStepUI().getParent().getLayout()).show(getOwnerStep().getNextStep().getStepUI().getParent(), getOwnerStep().getNextStep().getReferenceName());
              }
          }

      });
  }
    catch(ListenerException piecelistenerexception1)
    {
      piecelistenerexception1.printStackTrace();
    }


    try {
      InstallerListener installerlistener3 = new InstallerListener() {
        public void onInstallStarted(InstallStartedEvent installstartedevent) {
          waitWhilePaused();
          if(cancelled) {
            ((InstallProgress)getOwnerStep()).cleanup();

            Installer.exitWith(0);
          }
          else {
            // The status line follows whichever installable piece started last.
            setStatusText(((InstallPiece)installstartedevent.getPiece()).getVisualName());
          }
        }

      };

      getOwnerStep().getInstaller().addListenerToPiecesOfType(installableClass != null ? installableClass : (installableClass = classForName("com.zerog.ia.installer.Installable")), installerlistener3);
    }
    catch(ListenerException piecelistenerexception2) {
      piecelistenerexception2.printStackTrace();
    }


  }


  /**
   * Registers a start listener on the owner step that stores the thread returned by
   * startInstallThread; an exception from that call is printed and installThread keeps its
   * previous value.
   */
  public void attachCancelListener()
  {

    try {
      ownerStep.addListener(new InstallerListener() {
        public void onInstallStarted(InstallStartedEvent installstartedevent) {
          try {
            // The install thread is captured when the install starts. actionPerformed pauses and
            // resumes the install, and until this runs the field is still null.
            installThread = ((InstallProgress)getOwnerStep()).startInstallThread();

          }
          catch(Exception exception) {
            exception.printStackTrace();
          }
        }

      });

    }
    catch(ListenerException piecelistenerexception) {
      piecelistenerexception.printStackTrace();
    }
  }

  public void CustomizeAfterInstallerKnown()
  {
    // Billboards are loaded before the listeners are added, so advanceBillboard sees the full list
    // from the first progress event.
    loadBillboards();
    installListeners();
    attachCancelListener();
    super.CustomizeAfterInstallerKnown();
  }

  public void advanceBillboard() {
    // With n billboards, index k moves to k + 1 once progress reaches (k + 1) / n, at most one
    // step per call: with 4 images the switches happen at 0.25, 0.5 and 0.75. With no billboards
    // the threshold is 1 / 0, which is infinite in float arithmetic, so nothing happens.
    if(progress >= (float)(billboardIndex + 1) / (float)billboards.size() && billboardIndex < billboards.size() - 1) {
      billboardIndex = billboardIndex + 1;

      progressPanel.setImagePath((String)billboards.elementAt(billboardIndex));
    }
  }

  public void actionPerformed(ActionEvent actionevent) {
    if((Component)actionevent.getSource()==(Component)stepMaster.getExitBttn())
    {

      // Pausing first makes every listener callback block in waitWhilePaused while the prompt is
      // shown.
      setPaused(true);
      (new ProgressPromptDialog(stepMaster, LocaleInit.getMessage("InstallProgressUI.ZGAlert.CancellingInstall"), true, true)).setVisible(true);
      if (ProgressPromptDialog.result==0) {
        (new ProgressPromptDialog(stepMaster, LocaleInit.getMessage("InstallProgressUI.ZGAlert.Cancelling"), false, false)).setVisible(true);
        // cancelled is set before unpausing, so each released callback sees it and takes the
        // cleanup-and-exit path.
        cancelled = true;
        setPaused(false);
      }
      else {
        setPaused(false);
      }
    }
    else {
      // Only Exit is handled here; events from other buttons go to the superclass.
      super.actionPerformed(actionevent);
    }
  }

  private void setPaused(boolean p) {
    synchronized(pauseLock) {
      paused = p;
      // notifyAll wakes every callback waiting in waitWhilePaused so each one rechecks the flag.
      pauseLock.notifyAll();
    }
  }

  private void waitWhilePaused() {
    synchronized(pauseLock) {
      while(paused) {
        try {
          pauseLock.wait();
        }
        catch(InterruptedException interruptedexception) {
          // On interrupt the flag is restored and the callback goes on without waiting for the
          // pause to end.
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }

  public static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception) {
      // Turns the checked exception into an Error, so the lookups in installListeners need no try
      // block of their own.
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public void replaceNavButtons() {
    // Assigns a fresh InfoPanel, so later setProgress calls reach the one placed in the navigation
    // panel instead of the one built in buildUI.
    progressBar = new InfoPanel();
    GridBagPanel gridpanel = stepMaster.getNavPanel();
    gridpanel.remove(stepMaster.getPrevBttn());
    gridpanel.remove(stepMaster.getNextBttn());
    gridpanel.addComponent(progressBar, 1, 1, 1, 1, 0, new Insets(0, 0, 0, 0), 13, 1.0D, 0.0D);

    gridpanel.doLayout();
  }

  /**
   * Empty override, so no title customization runs for this step.
   */
  public void customizeTitle() {
  }

  public float getProgress() {
    return(progress);
  }

  public void addProgress(float f) {
    progress += f;
    // Every increment can move the billboard on by one.
    advanceBillboard();
  }

  private void buildUI() {
    installingLabel = new Label(installingText);

    statusLabel = new Label(statusText);

    // Off a Mac both labels use a bold copy of the base font.
    if(!Config.isMac == true) {
      Font font = new Font(baseFont.getName(), 1, baseFont.getSize());

      installingLabel.setFont(font);

      statusLabel.setFont(font);
    }

    billboards = new Vector();

    progressPanel = new ImagePanel();

    // The image panel sizes itself from mainPanel minus the status label's height, so both are set
    // here before it is laid out or painted.
    progressPanel.setParentPanel(mainPanel);

    progressPanel.setCaptionLabel(statusLabel);

    // Created here but not added to any panel in this method.
    progressBar = new InfoPanel();

    mainPanel.addComponent(progressPanel, 0, 0, 0, 1, 1, new Insets(0, 0, 0, 0), 10, 1, 1);


    mainPanel.addComponent(installingLabel, 0, 1, 1, 1, 0, new Insets(0, 0, 0, 0), 17, 0, 0);

    mainPanel.addComponent(statusLabel, 1, 1, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1, 0);
  }

  public void setStatusText(String s) {
    statusText = s;

    statusLabel.setText(statusText);
  }

  public void loadBillboards() {
    Installer installer = getOwnerStep().getInstaller();

    Enumeration enumeration = installer.getBillboards();
    while(enumeration.hasMoreElements())
            {
              Billboard billboard = (Billboard)enumeration.nextElement();

              // Each entry is the billboard's image path joined with its image name; the first is
              // shown at once and advanceBillboard moves through the rest.
              billboards.addElement(installer.joinPaths(billboard.getImagePath(), billboard.getImageName()));
            }

    if(billboards.size() != 0) {
      progressPanel.setImagePath((String)billboards.elementAt(0));
    }
  }
 }
