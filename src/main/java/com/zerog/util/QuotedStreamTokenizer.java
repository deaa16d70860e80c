/*
 * Splits a character stream into tokens, one per nextToken call, at an unquoted space, around
 * double quotes, or at end of input, with backslash escapes. After each call, getTokenType reports
 * how the token ended: -11 for a closing quote, -12 for text inside a quote left open at end of
 * input, and -10 otherwise. It reports -1 when called again after input was exhausted. inQuotes
 * and endOfInput persist between calls, so quote state carries from one token to the next.
 */
package com.zerog.util;

import java.io.IOException;
import java.io.Reader;

public class QuotedStreamTokenizer {
    public Reader reader;
    public char quoteChar = '\"';
    public char delimiterChar = ' ';
    public boolean skipDelimiters = true;
    public int tokenType = -1;
    public boolean endOfInput = false;
    /**
     * Set when a quote ends a -10 token, so the text after it is read as quoted on the next call.
     */
    public boolean inQuotes = false;
 
    public QuotedStreamTokenizer(Reader reader) {
        this.reader = reader;
    }
 
    public String nextToken() {
        StringBuffer currentToken = new StringBuffer();
        boolean thereIsABackslash = false;
        if(endOfInput) {
            tokenType = -1;
            return null;
        }
        try {
          // Two backslashes give one backslash, and a backslash before a quote gives a literal
          // quote. Before any other character the backslash is kept with it. So a\"b reads as a"b
          // and a\b stays a\b, while a\ b still splits into a\ and b.
          for (int temp = 0; (temp = reader.read()) != -1;) {
            if (temp == '\\') {
              if (thereIsABackslash) {
                currentToken.append("\\");
                thereIsABackslash = false;
              } else {
                thereIsABackslash = true;
              }
              continue;
            }
            if (temp == quoteChar) {
              if (thereIsABackslash) {
                currentToken.append("\"");
                thereIsABackslash = false;
                continue;
              }
              if (inQuotes) {
                tokenType = -11;
                inQuotes = false;
                return currentToken.toString();
              }
              inQuotes = true;
              // A quote directly after text ends that text, so ab"cd" yields ab (-10) and then cd
              // (-11).
              if (currentToken.length() > 0) {
                tokenType = -10;
                return currentToken.toString();
              }
              continue;
            }
            if (getSkipDelimiters() && temp == delimiterChar && !inQuotes) {
              if (thereIsABackslash) {
                currentToken.append("\\");
                thereIsABackslash = false;
              }
              if (currentToken.length() > 0) {
                tokenType = -10;
                return currentToken.toString();
              }
              continue;
            }
            if (thereIsABackslash) {
              currentToken.append("\\");
              thereIsABackslash = false;
            }
            currentToken.append(String.valueOf((char)temp));
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Any pending text is returned as the final token; otherwise null is returned. Later calls
        // return null at once because endOfInput stays set.
        endOfInput = true;
        if(inQuotes)
            tokenType = -12;
        else
         tokenType = -10;
        if(currentToken.length() > 0)
            return currentToken.toString();
        return null;
    }
 
    public int getTokenType() {
        return tokenType;
    }
 
    public boolean getSkipDelimiters() {
        return skipDelimiters;
    }
}
