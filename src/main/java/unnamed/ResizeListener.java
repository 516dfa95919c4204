package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the split container out again when one of its components is shown or hidden. */
final class ResizeListener extends ComponentAdapter {
   private final SplitContainer container;

   ResizeListener(final SplitContainer container) {
      this.container = container;
   }

   @Override
   public void componentShown(final ComponentEvent e) {
      this.container.update();
   }

   @Override
   public void componentHidden(final ComponentEvent e) {
      this.container.update();
   }
}
