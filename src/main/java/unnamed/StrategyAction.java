/*
 * Opens the strategy combo from the menu. It searches the concrete tab's components depth first,
 * in component order, for the first JComboBox, then gives that combo the focus and shows its list.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

/** Simulation > Strategy: opens the concrete tab's strategy combo. */
final class StrategyAction extends AbstractAction {
   private final ConcreteSimulatorPanel panel;

   StrategyAction(final ConcreteSimulatorPanel panel) {
      super("Strategy...");
      this.panel = panel;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      final JComboBox combo = find(this.panel);
      combo.requestFocusInWindow();
      combo.showPopup();
   }

   private static JComboBox find(final Container c) {
      for (final Component k : c.getComponents()) {
         // Descends into nested containers; the first combo found, at any depth, ends the search.
         final JComboBox found = k instanceof JComboBox ? (JComboBox)k : k instanceof Container ? find((Container)k) : null;
         if (found != null) {
            return found;
         }
      }
      return null;
   }
}
