package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** A right click on the button shows its menu under it. */
final class DropDownMouseHandler extends MouseAdapter {
   private final DropDownButton button;

   DropDownMouseHandler(final DropDownButton button) {
      this.button = button;
   }

   @Override
   public void mousePressed(final MouseEvent e) {
      if (SwingUtilities.isRightMouseButton(e) && this.button.isEnabled()) {
         this.button.popupMenu.show(this.button, 0, this.button.getHeight());
      }
   }
}
