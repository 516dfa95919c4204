/*
 * Reads a trace file, picked in the panel's chooser, against the system now in the panel's model,
 * and puts the result into the main window's trace holder. Open and Import share this code, and
 * only the object's runtime type decides whether the trace is marked read-only.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicTrace;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

/** Open: reads a trace file chosen in the panel's chooser into the trace holder. */
class LoadTraceAction extends AbstractAction {
   private final SymbolicSimulatorPanel panel;

   LoadTraceAction(SymbolicSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // A null result leaves the holder as it was.
      File file = this.panel.fileChooser.choose(false);
      try {
         if (file != null) {
            SymbolicTrace trace = TraceFiles.readSymbolic(file, (UppaalSystem)this.panel.model.get(), this.panel.window.engine);
            // Only an ImportTraceAction gives a read-only trace, so a plain Open yields an
            // editable one.
            trace.setReadonly(this instanceof ImportTraceAction);
            this.panel.window.modelHolder.getTraceHolder().put(trace);
         }
      } catch (IOException ex) {
         // A read failure is reported, and the holder keeps its previous trace.
         Main.errorDialog.showError(ex);
      }
   }
}
