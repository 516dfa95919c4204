package unnamed;

import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart's rows (a process each) and, per row, the stretches of time its process spent in one
 * location.
 */
final class GanttModel {
   static final int ROW_HEIGHT = 24;
   // Room right of the trace's end, so the last bar's label fits.
   static final int MARGIN = 40;

   static final class Bar {
      final double start;
      double end;
      final String location;

      Bar(final double start, final String location) {
         this.start = this.end = start;
         this.location = location;
      }
   }

   final String[] rows;
   final List<List<Bar>> bars = new ArrayList<>();
   double endTime;

   GanttModel(final UppaalSystem system) {
      final UppaalSystem.GanttChart chart = system.getGanttChart();
      this.rows = new String[chart.noOfRows()];
      for (int i = 0; i < this.rows.length; i++) {
         this.rows[i] = chart.getRowName(i);
      }
   }

   // A bar runs from the state that entered a location to the next state that left it; the last
   // state's location ends with the trace.
   void update(final TraceListModel trace) {
      this.bars.clear();
      final int n = trace.getSize();
      for (int r = 0; r < this.rows.length; r++) {
         final List<Bar> row = new ArrayList<>();
         Bar last = null;
         for (int k = 0; k < n; k++) {
            final ConcreteState s = trace.elementAt(k);
            final String location = s.getLocations()[r].getName();
            if (last != null) {
               last.end = s.getTime();
            }
            if (last == null || !last.location.equals(location)) {
               row.add(last = new Bar(s.getTime(), location));
            }
         }
         this.bars.add(row);
      }
      this.endTime = n > 0 ? trace.elementAt(n - 1).getTime() : 0.0;
   }

   int width(final double zoom) {
      return (int)Math.ceil(this.endTime * zoom) + MARGIN;
   }

   int height() {
      return this.rows.length * ROW_HEIGHT;
   }
}
