/*
 * Writes values least significant byte first; bytes pass through unchanged.
 */
package unnamed;

public class LittleEndianEncoder implements PrimitiveEncoder {

	public byte encodeByte(byte b) {
		return b;
	}

	/**
	 * For example, 0x12345678 becomes {0x78,0x56,0x34,0x12}.
	 */
	public byte[] encodeInt(int value) {
		byte[] qq = new byte[4];
  	        qq[3] = (byte) ((value >> 24) & 0xff);
	        qq[2] = (byte) ((value >> 16) & 0xff);
	        qq[1] = (byte) ((value >> 8) & 0xff);
	        qq[0] = (byte) (value & 0xff);
	        return qq;

	}

	public byte[] encodeShort(short value) {
		byte[] qq = new byte[2];
	        qq[1] = (byte) ((value >> 8) & 0xff);
	        qq[0] = (byte) (value & 0xff);
	        return qq;
	}

}
