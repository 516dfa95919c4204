/*
 * Holds the given transitions in their list order, so a list index picks the matching transition
 * through getTransition.
 */
package unnamed;

import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.List;

import javax.swing.DefaultListModel;

/** The enabled transitions of the state in view. */
final class ChoiceListModel extends DefaultListModel<SymbolicTransition> {
   ChoiceListModel(List<SymbolicTransition> transitions) {
      this.addAll(transitions);
   }

   SymbolicTransition getTransition(int index) {
      return this.get(index);
   }
}
