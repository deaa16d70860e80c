/**
 * The example product: the application the example installer installs and its launcher starts.
 */
public class Hello
{
    /**
     * Run as main class Hello by the launcher that InstallScript defines.
     */
    public static void main(String[] args)
    {
        System.out.println("Hello from the example application.");
    }
}
