/*
 * Stands in for the old JDK's lookup of sun.io converters by encoding name: on Java 17
 * InputStreamReader and OutputStreamWriter find charsets only through java.nio.charset, so this
 * provider (registered in META-INF/services/java.nio.charset.spi.CharsetProvider) makes the name
 * "EscUnicode" resolve to the project's ByteToCharEscUnicode and CharToByteEscUnicode.
 */
package sun.io;

import java.io.CharConversionException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Provides the "EscUnicode" charset, whose decoder and encoder hand all the work to the sun.io
 * converters.
 */
public class EscUnicodeCharsetProvider extends CharsetProvider {

    static final Charset ESC_UNICODE = new EscUnicodeCharset();

    public Iterator charsets() {
        return Collections.singletonList(ESC_UNICODE).iterator();
    }

    public Charset charsetForName(String charsetName) {
        return ESC_UNICODE.name().equalsIgnoreCase(charsetName) ? ESC_UNICODE : null;
    }

    /**
     * The charset itself: every char can be written as an escape, so it holds every charset.
     */
    static class EscUnicodeCharset extends Charset {
        EscUnicodeCharset() {
            super(new ByteToCharEscUnicode().getCharacterEncoding(), null);
        }

        public boolean contains(Charset cs) {
            return true;
        }

        public CharsetDecoder newDecoder() {
            return new Decoder(this, new ByteToCharEscUnicode());
        }

        public CharsetEncoder newEncoder() {
            return new Encoder(this, new CharToByteEscUnicode());
        }
    }

    /**
     * Decodes through a ByteToCharConverter. The converter gets no more bytes at a time than the
     * output has room for; the few chars more it may give (from an escape begun in an earlier
     * call) are held and written first next time.
     */
    static class Decoder extends CharsetDecoder {
        /** Most chars a call can give beyond its byte count; also the room left past the input. */
        static final int SLACK = 6;
        ByteToCharConverter converter;
        char[] held = new char[0];
        int heldOff = 0;
        int heldEnd = 0;

        Decoder(Charset cs, ByteToCharConverter converter) {
            super(cs, 1.0f, 1.0f + SLACK);
            this.converter = converter;
        }

        protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
            while (true) {
                if (!putHeld(out)) {
                    return CoderResult.OVERFLOW;
                }
                if (!in.hasRemaining()) {
                    return CoderResult.UNDERFLOW;
                }
                if (!out.hasRemaining()) {
                    return CoderResult.OVERFLOW;
                }
                int start = in.position();
                int length = Math.min(in.remaining(), out.remaining());
                // The converter may look a few bytes past the end when it recovers from a broken
                // escape, so the array is longer than the input it is given.
                byte[] bytes = new byte[length + SLACK];
                in.get(bytes, 0, length);
                held = new char[length + SLACK];
                heldOff = 0;
                try {
                    heldEnd = converter.convert(bytes, 0, length, held, 0, held.length);
                } catch (CharConversionException e) {
                    heldEnd = converter.nextCharIndex();
                    in.position(start + Math.min(converter.nextByteIndex(), length - 1));
                    putHeld(out);
                    return CoderResult.malformedForLength(1);
                }
            }
        }

        /** Writes the held chars that fit; true when none are left. */
        boolean putHeld(CharBuffer out) {
            int count = Math.min(heldEnd - heldOff, out.remaining());
            out.put(held, heldOff, count);
            heldOff += count;
            return heldOff >= heldEnd;
        }

        protected CoderResult implFlush(CharBuffer out) {
            if (!putHeld(out)) {
                return CoderResult.OVERFLOW;
            }
            char[] chars = new char[out.remaining()];
            try {
                out.put(chars, 0, converter.flush(chars, 0, chars.length));
            } catch (CharConversionException e) {
                return CoderResult.OVERFLOW;
            }
            return CoderResult.UNDERFLOW;
        }

        protected void implReset() {
            heldOff = heldEnd = 0;
            converter.reset();
        }
    }

    /**
     * Encodes through a CharToByteConverter, which keeps the bytes of a char that did not fit
     * and writes them first on the next call.
     */
    static class Encoder extends CharsetEncoder {
        CharToByteConverter converter;

        Encoder(Charset cs, CharToByteConverter converter) {
            super(cs, 1.0f, converter.getMaxBytesPerChar());
            this.converter = converter;
        }

        protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
            if (!in.hasRemaining()) {
                return CoderResult.UNDERFLOW;
            }
            char[] chars = new char[in.remaining()];
            in.mark();
            in.get(chars);
            in.reset();
            byte[] bytes = new byte[out.remaining()];
            try {
                int count = converter.convert(chars, 0, chars.length, bytes, 0, bytes.length);
                out.put(bytes, 0, count);
            } catch (ConversionBufferFullException e) {
                out.put(bytes, 0, converter.nextByteIndex());
            } catch (CharConversionException e) {
                in.position(in.position() + converter.nextCharIndex());
                return CoderResult.unmappableForLength(1);
            }
            in.position(in.position() + converter.nextCharIndex());
            return in.hasRemaining() ? CoderResult.OVERFLOW : CoderResult.UNDERFLOW;
        }

        protected CoderResult implFlush(ByteBuffer out) {
            byte[] bytes = new byte[out.remaining()];
            try {
                out.put(bytes, 0, converter.flush(bytes, 0, bytes.length));
            } catch (CharConversionException e) {
                return CoderResult.OVERFLOW;
            }
            return CoderResult.UNDERFLOW;
        }

        protected void implReset() {
            converter.reset();
        }
    }
}
