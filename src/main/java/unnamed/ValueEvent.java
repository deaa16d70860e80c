/*
 * Event carrying a source object and a float value that can be read or replaced after creation.
 */
package unnamed;

	public class ValueEvent extends SourcedEvent {
		public float value;
		
		public ValueEvent(Object pSource, float pValue) {
			super(pSource);
			value = pValue;
		}
		
		public float getValue() {
			return value;
		}
		
		public void setValue(float pValue) {
			value = pValue;
		}
	}
