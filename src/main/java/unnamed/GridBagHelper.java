package unnamed;

/**
 * Panel laid out by a GridBagLayout, filled through addComponent. This is GridPanel under the
 * name the installer steps use; it adds nothing to it.
 */
public class GridBagHelper extends GridPanel
{
}
