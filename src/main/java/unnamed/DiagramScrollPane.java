/*
 * Holds the diagram, its header and its ruler, which must be set before use. `refresh` relays out
 * the diagram and repaints the other two. `applyZoom` pushes the diagram's zoom to the ruler and
 * back into the diagram.
 */
package unnamed;

import java.awt.EventQueue;

import javax.swing.JScrollPane;

public class DiagramScrollPane extends JScrollPane {

    public TimelineDiagram diagram;
    public HeaderView header;
    public RulerView ruler;

    public final void refresh() {
        assert EventQueue.isDispatchThread();
        diagram.updateLayout();
        header.repaint();
        ruler.repaint();
    }

    public final void applyZoom() {
        ruler.setZoom(diagram.zoom.doubleValue());
        diagram.setZoom(diagram.zoom);
    }

}
