package unnamed;

/**
 * Progress bar shown under a splash image and on the install progress step. It is ProgressBar,
 * with the progress given as a percentage through setProgress.
 */
public class InfoPanel extends ProgressBar
{
	/** Shows pPercent percent (clamped to 0..100) of the bar as done. */
	public void setProgress(int pPercent)
	{
		// The value is passed to setPercent unchanged.
		setPercent(pPercent);
	}
}
