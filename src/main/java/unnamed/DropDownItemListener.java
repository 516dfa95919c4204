/*
 * When its item is chosen, stores the item's index as the button's selection, then has the button
 * rebuild its menu so the menu shows the new choice.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Makes its item the button's selected one. */
final class DropDownItemListener implements ActionListener {
   private final DropDownButton button;
   private final int index;

   DropDownItemListener(final DropDownButton button, final int index) {
      this.button = button;
      this.index = index;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      this.button.selectedIndex = this.index;
      this.button.rebuildMenu();
   }
}
