package unnamed;

/**
 * The class registry as the 002 half names it: every piece registers its description and icon in
 * its static block through ActionRegistry.register. It is ClassInfoManager itself; this name adds
 * nothing of its own.
 */
public class ActionRegistry extends ClassInfoManager
{
}
