/*
 * PieceListener whose value, placement and selection callbacks all do nothing.
 */
package unnamed;

	public class NullListener implements PieceListener {
		public void onPieceChanged(ValueEvent pVE) {}
		public void onPlacement(PlacementEvent pPE) {}
		public void onSelection(SelectionEvent pSE) {}
	}
