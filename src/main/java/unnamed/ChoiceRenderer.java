/*
 * Turns each list cell's value into one line of text and hands that to the default renderer, which
 * keeps the standard selection colours and focus border.
 */
package unnamed;

import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.Component;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** An enabled transition by its edges; the trace list's states by their locations. */
class ChoiceRenderer extends DefaultListCellRenderer {
   ChoiceRenderer(SymbolicSimulatorPanel panel) {
   }

   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
      // Any value that is not a transition is cast to a state, so another type fails at the cast;
      // a state with P in a and Q in b reads (P.a, Q.b).
      String text = value instanceof SymbolicTransition ? ((SymbolicTransition)value).getEdgeDescription()
            : Arrays.stream(((SymbolicState)value).getLocations()).map(l -> l.getProcess().getName() + "." + l.getName()).collect(Collectors.joining(", ", "(", ")"));
      return super.getListCellRendererComponent(list, text, index, selected, focused);
   }
}
