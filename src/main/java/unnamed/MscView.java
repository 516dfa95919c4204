/*
 * Draws a message sequence chart over a list model of trace rows. Each process gets a column W
 * pixels wide with a grey lifeline, and each row gets an H-pixel band below a header band of
 * process names. A state row, symbolic or concrete, marks each process whose location differs from
 * the last state drawn. Edges come from a symbolic transition row or, for a concrete row, from the
 * TraceListModel's trace. Two edges become an arrow and one edge becomes a dot. The view listens
 * to the list to resize the chart and to the selection to repaint highlighted bands.
 */
package unnamed;

import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A message sequence chart: a lifeline per process, a row per list row, the selected ones highlighted.
 * It scrolls over its chart, as the tabs put it straight into a split pane.
 */
public class MscView extends JScrollPane implements ListDataListener {
   private static final int W = 110;
   private static final int H = 18;
   private UppaalSystem system;
   private final ListModel trace;
   private final ListSelectionModel selection;
   private final JComponent chart = new JComponent() {
      @Override
      public Dimension getPreferredSize() {
         // Example: 3 processes and 5 rows give 330 by 108, which is six bands of 18 with the
         // first band for names.
         return new Dimension(MscView.this.processes() * W, (MscView.this.trace.getSize() + 1) * H);
      }

      @Override
      protected void paintComponent(Graphics g) {
         MscView.this.paintChart(g, this.getWidth(), this.getHeight());
      }
   };

   public MscView(UppaalSystem system, ListModel trace, ListSelectionModel selection) {
      this.system = system;
      this.trace = trace;
      this.selection = selection;
      trace.addListDataListener(this);
      // A selection change leaves the size alone, so a repaint is enough.
      selection.addListSelectionListener(e -> this.repaint());
      this.setViewportView(this.chart);
      // The popup menu set on this view shows over the chart too.
      this.getViewport().setInheritsPopupMenu(true);
      this.chart.setInheritsPopupMenu(true);
   }

   public void setSystem(UppaalSystem system) {
      this.system = system;
      // Reuses the list-change path, which ignores its event, so a new process count also resizes
      // the chart.
      this.contentsChanged(null);
   }

   private int processes() {
      return this.system == null ? 0 : this.system.getNoOfProcesses();
   }

   @Override
   public void intervalAdded(ListDataEvent e) {
      this.contentsChanged(e);
   }

   @Override
   public void intervalRemoved(ListDataEvent e) {
      this.contentsChanged(e);
   }

   @Override
   public void contentsChanged(ListDataEvent e) {
      // Revalidating lets the scroll pane pick up the new preferred size after rows are added or
      // removed.
      this.chart.revalidate();
      this.repaint();
   }

   private void paintChart(Graphics g, int width, int height) {
      g.setColor(Theme.get().background);
      g.fillRect(0, 0, width, height);
      // Carries the most recent state's locations across rows, so a transition row between two
      // states does not reset the comparison.
      SystemLocation[] last = null;
      for (int i = 0; i < this.processes(); i++) {
         g.setColor(Color.BLACK);
         g.drawString(this.system.getProcess(i).getName(), i * W + 6, 14);
         g.setColor(Color.GRAY);
         g.drawLine(i * W + W / 2, H, i * W + W / 2, height);
      }
      for (int row = 0; row < this.trace.getSize(); row++) {
         Object element = this.trace.getElementAt(row);
         // Row k's band starts at (k+1)*H because band 0 is the header; row 2, for example, starts
         // at 54.
         int y = (row + 1) * H;
         if (this.selection.isSelectedIndex(row)) {
            g.setColor(new Color(200, 220, 255, 160));
            g.fillRect(0, y, width, H);
         }
         // Marks, labels and arrows sit on the band's middle line.
         y += H / 2;
         g.setColor(Color.BLACK);
         SystemLocation[] locations = element instanceof SymbolicState ? ((SymbolicState)element).getLocations() : element instanceof ConcreteState ? ((ConcreteState)element).getLocations() : null;
         for (int i = 0; locations != null && i < locations.length; i++) {
            // The first state marks every process; later states mark only the processes whose
            // location changed. Indexes assume each state has as many locations as the last one.
            if (last == null || !locations[i].equals(last[i])) {
               g.fillRect(i * W + W / 2 - 2, y - 2, 5, 5);
               g.drawString(locations[i].getName(), i * W + W / 2 + 5, y + 5);
            }
         }
         // Rows without locations keep the previous state for comparison.
         last = locations != null ? locations : last;
         // A concrete row is a state: the trace holds the edges of the step that reached it.
         SystemEdgeSelect[] edges = element instanceof SymbolicTransition ? ((SymbolicTransition)element).getEdges() : this.trace instanceof TraceListModel ? ((TraceListModel)this.trace).trace.getEdges(row) : null;
         g.setColor(Color.BLUE);
         if (edges != null && edges.length == 2) {
            // The engine gives the sender's edge first.
            int from = edges[0].getProcess().getIndex() * W + W / 2;
            int to = edges[1].getProcess().getIndex() * W + W / 2;
            // The arrowhead base sits 8 pixels back from the target toward the source. For
            // example, 55 to 275 gives a base at 267, and 275 to 55 gives 63.
            int head = to - Integer.signum(to - from) * 8;
            g.drawLine(from, y, to, y);
            g.fillPolygon(new int[] {to, head, head}, new int[] {y, y - 4, y + 4}, 3);
         } else if (edges != null && edges.length == 1) {
            // A single edge is drawn as a dot on its process's lifeline.
            g.fillOval(edges[0].getProcess().getIndex() * W + W / 2 - 3, y - 3, 7, 7);
         }
      }
   }
}
