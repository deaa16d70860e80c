/*
 * Tracks which ImageButton of a group is current and keeps the button states in step. With one
 * member, the button toggles on each selection; with more, the newly selected button latches and
 * the previous one is released.
 */
package unnamed;

public class ToggleGroup {
   /**
    * Counts increment calls; a value of exactly 1 switches setCurrent to single-button toggle
    * mode.
    */
   public int useCount=0;
   public ImageButton current=null;

   public void increment() {
      useCount ++;
   }

   public ImageButton getCurrent() {
      return current;
   }

   public ImageButton getCurrentItem() {
      return getCurrent();
   }

   public synchronized void setCurrent(ImageButton item) {
      if(item!=null && item.group!=this){
         System.out.println("justLeaving");
         return; // item does not belong to this group
      }
      ImageButton holder=current;
      current=item;

      if(useCount==1){
         // Selecting the sole button again when it is already current unlatches it and leaves no
         // current item.
         if(holder==item){
            if(item!=null){
               item.setPressedLatched(false);
            }
            current=null;
         }else if(item!=null){
            item.setPressedLatched(true);
         }
      }else{
         if(holder!=null && holder!=item){
            holder.setPressed(false);
         }
         if(item!=null && holder!=item && !item.isPressed()){
            item.setPressedLatched(true);
         }
      }
   }

   public synchronized void select(ImageButton item) {
      setCurrent(item);
   }

} // class ToggleGroup
