package unnamed;

/**
 * PieceListener to subclass when only some install events matter: a piece's start (onSelection)
 * comes to onInstallStarted, its progress (onPieceChanged) to onByteRead and its end
 * (onPlacement) to onInstallFinished, each as the event type named there. All do nothing here.
 */
public class InstallerListener extends NullListener
{
  public void onPieceChanged(ValueEvent e)
  {
    // An event that is already a ByteReadEvent is passed on as it is. Any other ValueEvent is
    // rewrapped with the same source and value, so a subclass only needs to override onByteRead.
    onByteRead(e instanceof ByteReadEvent ? (ByteReadEvent) e : new ByteReadEvent(e.getSource(), e.getValue()));
  }

  public void onSelection(SelectionEvent e)
  {
    // Same rule as onPieceChanged, but the new event keeps only the source.
    onInstallStarted(e instanceof InstallStartedEvent ? (InstallStartedEvent) e : new InstallStartedEvent(e.getSource()));
  }

  public void onPlacement(PlacementEvent e)
  {
    // Same rule as onSelection: a new event keeps only the source.
    onInstallFinished(e instanceof InstallFinishedEvent ? (InstallFinishedEvent) e : new InstallFinishedEvent(e.getSource()));
  }

  public void onByteRead(ByteReadEvent e)
  {
  }

  public void onInstallStarted(InstallStartedEvent e)
  {
  }

  public void onInstallFinished(InstallFinishedEvent e)
  {
  }
}
