/*
 * Declares a one-method contract that turns any object into a string.
 */
package unnamed;

public interface StringConverter {
  public String convert(Object o);
}
