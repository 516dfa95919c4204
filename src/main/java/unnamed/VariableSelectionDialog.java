package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A modal list of checkboxes choosing the visible variables. */
public final class VariableSelectionDialog {
   /** On OK the checked names replace the set's contents and true is returned. */
   public static boolean select(Frame owner, String title, String[] names, Set<String> selected) {
      JPanel boxes = new JPanel(new GridLayout(0, 1));
      for (String name : names) {
         boxes.add(new JCheckBox(name, selected.contains(name)));
      }
      if (JOptionPane.showConfirmDialog(owner, new JScrollPane(boxes), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
         return false;
      }
      selected.clear();
      for (Component box : boxes.getComponents()) {
         if (((JCheckBox)box).isSelected()) {
            selected.add(((JCheckBox)box).getText());
         }
      }
      return true;
   }
}
