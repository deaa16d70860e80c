package unnamed;

/**
 * Looks up installer variables by name and expands the $NAME$ references in a string
 * (VariableManager).
 */
public interface VariableResolver
{
  /**
   * VariableManager returns null when no source holds the key.
   */
  public Object getVariable(String key);

  public String expand(String text);
}
