package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.gui.Main;
import com.uppaal.model.system.UppaalSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The plotted variables and the engine's trace data they are drawn from.
 */
final class PlotModel {
   // Repaintable is the one kind of listener.
   static final class Registry {
      private final List<Repaintable> listeners = new ArrayList<>();

      void add(final Class<Repaintable> type, final Repaintable listener) {
         this.listeners.add(listener);
      }
   }

   final Registry registry = new Registry();
   private List<String> plots = new ArrayList<>();
   UppaalSystem system;
   // data[v][k]: variable v (ints, then clocks, in system order) at state k
   private double[][] data;

   List getPlots() {
      return this.plots;
   }

   void addPlot(final String variable) {
      if (!this.plots.contains(variable)) {
         this.plots.add(variable);
         this.changed();
      }
   }

   // A new system brings the plots its document keeps.
   void setData(final UppaalSystem system, final Engine engine, final TraceListModel trace, final double[][] data) {
      if (system != this.system) {
         this.system = system;
         this.plots = new ArrayList<>(system.getDocument().getConcretePlots());
      }
      this.data = data;
      this.changed();
   }

   void reload(final RandomQueryRunner runner) {
      final UppaalSystem system = runner.traceModel.system;
      if (system != null && runner.traceModel.trace != null) {
         runner.requestTraceData(system).swingExceptionally(Main::showNonLicenseException).swingAccept(d -> this.setData(system, runner.simulator, runner.traceModel, d));
      }
   }

   // null when there are no data for the variable
   double[] values(final String variable) {
      if (this.data == null) {
         return null;
      }
      final int n = this.system.getNoOfVariables();
      for (int i = 0; i < n; i++) {
         if (this.system.getVariableName(i).equals(variable)) {
            return this.data[i];
         }
      }
      final int clock = this.system.getClockNames().indexOf(variable);
      return clock < 0 ? null : this.data[n + clock];
   }

   private void changed() {
      for (final Repaintable r : this.registry.listeners) {
         r.repaint();
      }
   }
}
