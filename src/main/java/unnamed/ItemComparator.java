/*
 * Contract for comparing two untyped items, with the result returned as an int.
 */
package unnamed;

	public interface ItemComparator {
		public int compare(Object pItem1, Object pItem2);
	}
