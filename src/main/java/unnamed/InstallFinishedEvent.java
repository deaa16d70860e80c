package unnamed;

/**
 * Sent through processEvent once a piece has installed itself (Action, Installer, StepUI);
 * listeners get it in onPlacement, or InstallerListener.onInstallFinished.
 */
public class InstallFinishedEvent extends PlacementEvent
{
  /**
   * The source is passed to PlacementEvent unchanged.
   */
  public InstallFinishedEvent(Object source)
  {
    super(source);
  }
}
