/*
 * Gives the step cards a common type so that CardsPanel.showPanel accepts any of them.
 */
package unnamed;

public abstract class StepPanel extends GridPanel2
{
}
