package unnamed;

/**
 * The choice of folders and install sets the installer steps offer (standard folders, program
 * groups, install sets). It is a SeparatedChoice, so the "------" dividers of the standard folder
 * list can't stay selected.
 */
public class DirectoryChoice extends SeparatedChoice {
}
