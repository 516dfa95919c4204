package unnamed;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The visit counts a process view marks: visited ones in one colour, or by count in the heatmap. */
public final class ProcessCoverageImpl implements ProcessCoverage {
   final Map<Object, Integer> counts = new HashMap<>();
   private boolean heatmap;

   @Override
   public void add(Object locationOrEdge, int delta) {
      this.counts.merge(locationOrEdge, delta, Integer::sum);
   }

   @Override
   public void setHeatmap(boolean heatmap) {
      this.heatmap = heatmap;
   }

   @Override
   public void clear() {
      this.counts.clear();
   }

   int count(Object locationOrEdge) {
      return this.counts.getOrDefault(locationOrEdge, 0);
   }

   // null when not visited; in the heatmap yellow for few visits through red for the most.
   Color color(Object locationOrEdge) {
      int count = this.count(locationOrEdge);
      return count <= 0 ? null : this.heatmap ? new Color(255, 220 - 220 * count / Collections.max(this.counts.values()), 0) : new Color(90, 160, 255);
   }
}
