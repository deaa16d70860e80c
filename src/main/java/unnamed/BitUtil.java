package unnamed;

/**
 * Reads and writes groups of bits inside a byte array.
 */
public class BitUtil {

    /**
     * Retrieves bits.
     *
     * @param i byte array from which the bits are taken
     * @param offset The offset at which to start
     * @param count How many bits to take
     * @return The number represented by the bits
     */
    public static int getBits(byte[] i, int offset, int count) {
        // this method doesn't work for more than 8 bits yet
        if (count > 8) {
            // A count above 8 returns 0, which cannot be told apart from reading zero bits.
            System.err.println("getBits: This method doesn't work for more than 8 bits yet");
            Thread.dumpStack();
            return 0;
        }
        int out;
        // Bits are numbered from the most significant bit of each byte. For example, offset 10
        // means byte 1, bit 2 from the top.
        int j = offset / 8;
        int k = offset % 8;
        if (count > 8 - k) {
            // For example, offset 6 and count 4 take the low 2 bits of byte 0 shifted left 2, OR
            // the top 2 bits of byte 1 shifted right 6.
            out = (i[j] & ~(-1 << 8 - k)) << count - (8 - k);
            out |= (i[j + 1] & 0xFF) >>> 16 - (count + k);
        } else {
            // The mask drops the sign extension from the byte.
            out = ((i[j] >>> 8 - k - count) & ~(-1 << count));
        }
        return out;
    }

    /**
     * Writes bits.
     *
     * @param i byte array in which the bit data will be written
     * @param offset The offset where to start the writing
     * @param bitCount How many bits to take
     * @param number The number to be written at the specified place
     */
    public static void setBits(byte[] i, int offset, int bitCount, int number) {
        // this method doesn't work for more than 8 bits
        if (bitCount > 8) {
            System.err.println("getBits: This method doesn't work for more than 8 bits yet");
            Thread.dumpStack();
        }

        int j = offset / 8;
        int k = offset % 8;
        // number is truncated to its low bitCount bits.
        int num = number & ~(-1 << bitCount);
        if (bitCount > 8 - k) {
            // The bits are only ORed in, so the target bits must already be zero.
            i[j] |= (num >>> (bitCount - (8 - k))) & ~(-1 << 8 - k);
            i[j + 1] |= (num & ~(-1 << k + bitCount - 8)) << 16 - (k + bitCount);
        } else {
            i[j] |= num << 8 - (k + bitCount);
        }
    }
}
