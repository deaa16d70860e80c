package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamTokenizer;

/**
 * This class contains the functionality required to turn an HTML input
 * stream into formatted plain text.
 */
public class HtmlToText {

  /**
   * Decodes one entity after the '&' has been read. The tokenizer reads the character that ends
   * the name, such as ';' or a space, so that character is consumed and never copied to the
   * output. For example, "&#65;" and "&#x41;" both write "A".
   */
  private static void decodeEntity(InputStream zginstream, OutputStream zgoutstream) throws Exception {
    StreamTokenizer streamtokenizer = new StreamTokenizer(zginstream);
    // An ordinary space ends the name instead of being skipped, so "& x" gives no word and nothing
    // is written.
    streamtokenizer.ordinaryChar(32); // a space is no longer whitespace
    streamtokenizer.wordChars(47, 47); // slash is part of a word
    streamtokenizer.wordChars(35, 35); // so does the octothorpe

    // Treating the semicolon as whitespace keeps it out of the word, so "&amp;" reads as "amp".
    streamtokenizer.whitespaceChars(59, 59); // as far as I care a semicolon is whitespace

    streamtokenizer.lowerCaseMode(true); // lowercase, always

    streamtokenizer.nextToken();

    // Punctuation or end of stream after '&' writes nothing.
    if(streamtokenizer.sval == null)
      return;

    if(streamtokenizer.sval.equals("quot"))
      zgoutstream.write(34);
    else if(streamtokenizer.sval.equals("nbsp"))
      zgoutstream.write(32);
    else if(streamtokenizer.sval.equals("&") || streamtokenizer.sval.equals("amp"))
      zgoutstream.write(38);
    else if(streamtokenizer.sval.equals("gt"))
      zgoutstream.write(62);
    else if(streamtokenizer.sval.equals("lt"))
      zgoutstream.write(60);
    else if(streamtokenizer.sval.substring(0, 1).equals("#")) {
      String n = streamtokenizer.sval.substring(1);
      try {
        int c = n.startsWith("x") ? Integer.parseInt(n.substring(1), 16) : Integer.parseInt(n);
        zgoutstream.write(new String(Character.toChars(c)).getBytes());
      } catch(IllegalArgumentException e) {
        // not a usable character reference, so nothing is written
      }
    }
  }

  /**
   * Called after '<' has been read. The tag name is read only up to the first character that is
   * not part of a word, so `<p align="center">` gives "p align". The stream is then rewound and
   * the rest of the tag is skipped up to '>'.
   */
  private static void handleTag(InputStream zginstream, OutputStream zgoutstream) throws Exception {
    // The tokenizer reads ahead, and the rewind below works only if no more than 10000 bytes were
    // read since this mark. A nested call sets its own mark, which is fine because this call no
    // longer rewinds after that.
    zginstream.mark(10000);

    StreamTokenizer streamtokenizer = new StreamTokenizer(zginstream);

    streamtokenizer.whitespaceChars(62, 62);

    // Space and slash are part of a word so that "p align" and "/h1" each come back as one token.
    // The trim removes trailing spaces.
    streamtokenizer.wordChars(32, 32);
    streamtokenizer.wordChars(47, 47);

    streamtokenizer.lowerCaseMode(true);

    streamtokenizer.nextToken();

    String s = streamtokenizer.sval == null ? "" : streamtokenizer.sval.trim();

    if(s.equals("p") || s.equals("p align")) {
      zgoutstream.write(10);

      zgoutstream.write(10);
    } else if(s.equals("li")) {
      zgoutstream.write(10);

      zgoutstream.write(32);

      zgoutstream.write(45);

      zgoutstream.write(32);
    } else if(s.equals("h1") || s.equals("h2") || s.equals("h3") || s.equals("h4")) {
      zgoutstream.write(10);

      zgoutstream.write(10);
    } else if(s.equals("/h1") || s.equals("/h2") || s.equals("/h3") || s.equals("/h4")) {
      zgoutstream.write(10);

      zgoutstream.write(10);
    }
    // go back and skip the rest of the tag, handling any nested tags
    zginstream.reset();
    // The skip starts again just after '<' because of the reset, so a nested '<' in the tag is
    // handled recursively.
    int i = zginstream.read();
    while(i != 62 && i != -1) {
      if(i == 60)
        handleTag(zginstream, zgoutstream);
      i = zginstream.read();
    }
  }



  public static boolean isWhitespace(int i) {
    if(i == 32 || i == 10 || i == 13 || i == 9)
      return(true);
    else
      return(false);
  }



  /**
   * Convert an HTML input stream into a formatted text String.
   *
   * @param inputstream The stream to convert.
   * @return  A String of formatted, plain text.
   * @exception Exception if the input stream is unreadable.
   */
  public static String htmlToText(InputStream inputstream) throws Exception {
    BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream);
    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
    // i holds the previous input byte, not the last byte written. It starts at 0 so the first
    // character is never treated as following whitespace.
    int i = 0;
    int j;

    while((j = bufferedinputstream.read()) != -1) {
      switch (j) {
        // Tabs are dropped, but they still count as the previous byte for the whitespace checks.
        case 9:
          break;

        case 13:
        case 10:
          // A line break becomes one space unless it follows '<' or another line break, so
          // "\r\n\r\n" gives a single space.
          if(i != 60 && i != 13 && i != 10)
            bytearrayoutputstream.write(32);
          break;

        case 38: // '&'
          decodeEntity(bufferedinputstream, bytearrayoutputstream);
          break;

        case 60:
          handleTag(bufferedinputstream, bytearrayoutputstream);
          break;

        default:
          // A space is written only when the previous input byte was not whitespace, which
          // collapses runs of spaces.
          if(!isWhitespace(j) || !isWhitespace(i))
            bytearrayoutputstream.write(j);
          break;
      }
      i = j;
    }

    bufferedinputstream.close();
    bytearrayoutputstream.close();

    // The bytes are decoded with the platform default charset.
    return(bytearrayoutputstream.toString());
  }
}
