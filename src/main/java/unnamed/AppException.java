/*
 * Checked exception with an optional message and no state of its own.
 */
package unnamed;

public class AppException extends Exception
{
    public AppException()
    {
    }

    public AppException(String param)
    {
        super(param);
    }
}
