package unnamed;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

// chains two listeners so that both receive every event
public class CompositeListener extends AWTEventMulticaster
        implements PieceListener, StateListener
{
  public CompositeListener(EventListener a, EventListener b)
  {
    super(a, b);
  }

  /**
   * Either argument may be null, and then the other is returned unwrapped.
   */
  public static PieceListener combine(PieceListener a, PieceListener b)
  {
    return (PieceListener)addInternal(a, b);
  }

  public static StateListener combineStates(StateListener a, StateListener b)
  {
    return (StateListener)addInternal(a, b);
  }

  /**
   * Builds a CompositeListener rather than a plain multicaster, so the result can be cast to
   * either listener interface.
   */
  public static EventListener addInternal(EventListener a, EventListener b) {
    if (a == null)
      return b;
    if (b == null) {
      return a;
    }
    return new CompositeListener(a, b);
  }

  /**
   * Rebuilds what is left through this class's addInternal, so that removing one of three or
   * more listeners still leaves a CompositeListener (AWTEventMulticaster's own remove would build
   * a plain AWTEventMulticaster, which the casts in uncombine reject).
   */
  protected EventListener remove(EventListener oldl)
  {
    if (oldl == this.a)
      return this.b;
    if (oldl == this.b)
      return this.a;
    EventListener a2 = removeInternal(this.a, oldl);
    EventListener b2 = removeInternal(this.b, oldl);
    if (a2 == this.a && b2 == this.b)
      return this;
    return addInternal(a2, b2);
  }

  /**
   * Dispatches to a and then to b. Both halves must implement the interface cast here.
   */
  public void onPieceChanged(ValueEvent e)
  {
    ((PieceListener)this.a).onPieceChanged(e);
    ((PieceListener)this.b).onPieceChanged(e);
  }

  public void onPlacement(PlacementEvent e)
  {
    ((PieceListener)this.a).onPlacement(e);
    ((PieceListener)this.b).onPlacement(e);
  }

  public void onState(StateEvent e)
  {
    ((StateListener)this.a).onState(e);
    ((StateListener)this.b).onState(e);
  }

  /**
   * Delegates to the AWT removal. Removing the only listener yields null.
   */
  public static PieceListener uncombine(PieceListener l, PieceListener oldl)
  {
    return (PieceListener)AWTEventMulticaster.removeInternal(l, oldl);
  }

  public static StateListener uncombineStates(StateListener l, StateListener oldl)
  {
    return (StateListener)AWTEventMulticaster.removeInternal(l, oldl);
  }

  public void onSelection(SelectionEvent e)
  {
    ((PieceListener)this.a).onSelection(e);
    ((PieceListener)this.b).onSelection(e);
  }

  public void onRemoval(RemovalEvent e)
  {
    ((StateListener)this.a).onRemoval(e);
    ((StateListener)this.b).onRemoval(e);
  }
}
