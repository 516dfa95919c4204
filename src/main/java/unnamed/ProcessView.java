/*
 * Paints one process's template in the template's own location coordinates. The drawing is shifted
 * so that the locations' bounding box starts 50 pixels in from the left and the top. Edges are
 * drawn first and locations over them. The location and edge set by setLocation and setEdge are
 * red, and the others take their colour from the coverage counts, with unvisited edges grey and
 * unvisited locations white. createViews builds a fresh set of views for a system inside a panel.
 */
package unnamed;

import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Location;
import com.uppaal.model.system.SystemProcess;
import com.uppaal.model.system.UppaalSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Draws a process's template: the current location and selected edge in red, visited ones by coverage. */
public class ProcessView extends JComponent {
   private static final int R = 10;
   public final ProcessCoverageImpl coverage = new ProcessCoverageImpl();
   final SystemProcess process;
   private Location location;
   private Edge edge;

   public ProcessView(SystemProcess process) {
      this.process = process;
   }

   /** Replaces the area's views by one per process. */
   public static ProcessView[] createViews(UppaalSystem system, JPanel mainArea) {
      mainArea.removeAll();
      // A null system gives no views and leaves the area empty.
      ProcessView[] views = new ProcessView[system == null ? 0 : system.getNoOfProcesses()];
      for (int i = 0; i < views.length; i++) {
         mainArea.add(views[i] = new ProcessView(system.getProcess(i)));
      }
      mainArea.revalidate();
      mainArea.repaint();
      return views;
   }

   public void setLocation(Location location) {
      this.location = location;
      this.repaint();
   }

   public void setEdge(Edge edge) {
      this.edge = edge;
      this.repaint();
   }

   private Rectangle area() {
      Rectangle r = null;
      for (Location l : this.process.getTemplate().getLocations()) {
         // The box starts at the first location with zero size and grows to take in each
         // location's centre. The padding in getPreferredSize leaves room for the circles, labels
         // and margins.
         r = r == null ? new Rectangle(l.getX(), l.getY(), 0, 0) : r;
         r.add(l.getX(), l.getY());
      }
      return r == null ? new Rectangle() : r;
   }

   @Override
   public Dimension getPreferredSize() {
      // Example: locations spanning 200 by 80 give a preferred size of 350 by 180.
      return new Dimension(this.area().width + 150, this.area().height + 100);
   }

   @Override
   protected void paintComponent(Graphics graphics) {
      // Drawing goes to a copy, so the translate and strokes below do not carry over to the
      // caller's Graphics.
      Graphics2D g = (Graphics2D)graphics.create();
      g.drawString(this.process.getName(), 4, 14);
      g.translate(50 - this.area().x, 50 - this.area().y);
      for (Edge e : this.process.getTemplate().getEdges()) {
         Color visited = this.coverage.color(e);
         g.setColor(e == this.edge ? Color.RED : visited != null ? visited : Color.GRAY);
         g.setStroke(new BasicStroke(e == this.edge || visited != null ? 2.5f : 1f));
         Location s = e.getSource();
         Location d = e.getTarget();
         // An edge runs a little right of the straight line, so two opposite ones stay apart; a dot
         // at its target end shows the direction.
         double dx = d.getX() - s.getX();
         double dy = d.getY() - s.getY();
         double len = Math.max(1, Math.hypot(dx, dy));
         // This is the edge's unit normal times 6. An edge going right by 100 gets a 6-pixel
         // downward offset, and the reverse edge gets an upward one, so the two lines stay apart.
         int nx = (int)(-dy * 6 / len);
         int ny = (int)(dx * 6 / len);
         if (s == d) {
            // A self-loop is a radius-R circle centred 2R above the location, so it touches the
            // location's top.
            g.drawOval(s.getX() - R, s.getY() - 3 * R, 2 * R, 2 * R);
         } else {
            g.drawLine(s.getX() + nx, s.getY() + ny, d.getX() + nx, d.getY() + ny);
            // The dot is centred R pixels back from the target along the edge, which puts it on
            // the target circle's rim.
            g.fillOval(d.getX() + nx - (int)(dx * R / len) - 3, d.getY() + ny - (int)(dy * R / len) - 3, 6, 6);
         }
      }
      for (Location l : this.process.getTemplate().getLocations()) {
         Color visited = this.coverage.color(l);
         // The current location's red overrides any coverage colour.
         g.setColor(l == this.location ? Color.RED : visited != null ? visited : Color.WHITE);
         g.fillOval(l.getX() - R, l.getY() - R, 2 * R, 2 * R);
         g.setColor(Color.BLACK);
         g.drawOval(l.getX() - R, l.getY() - R, 2 * R, 2 * R);
         g.drawString(l.getName() == null ? "" : l.getName(), l.getX() - R, l.getY() - R - 3);
      }
   }
}
