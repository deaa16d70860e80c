/*
 * Converts primitive values into bytes in an implementation-chosen order.
 */
package unnamed;

public interface PrimitiveEncoder {
	public byte encodeByte(byte b);
	public byte[] encodeInt(int i);
	public byte[] encodeShort(short s);
}
