package unnamed;

/**
 * Sent through processEvent just before a piece installs itself (InstallPiece, Action, Installer,
 * StepUI); listeners get it in onSelection, or InstallerListener.onInstallStarted.
 */
public class InstallStartedEvent extends SelectionEvent
{
  public InstallStartedEvent(Object source)
  {
    super(source);
  }

  /**
   * The piece (or step UI) whose install is starting, that is the source.
   */
  public Object getPiece()
  {
    // Same object as getSource. The listeners here cast it to InstallPiece.
    return getSource();
  }
}
