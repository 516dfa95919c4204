/*
 * Builds the context menu for a diagram scroll pane, with zoom in, zoom out and export items. The
 * zoom items call the diagram's `zoom` with true or false. Export creates a `VectorExporter` for
 * the same scroll pane and sets portrait orientation. It proposes "gantt.eps" in the export
 * directory and runs the job with the pane's parent as owner.
 */
package unnamed;

import com.uppaal.gui.Main;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.PSGraphics2D;

public final class DiagramPopupMenu extends JPopupMenu {

    /**
     * Icons are 16 pixels scaled by the font scale and rounded; a scale of 1.5 gives 24×24. They
     * are loaded once, when the class initializes, so later changes to the scale do not affect
     * them.
     */
    private static final Icon zoomInIcon = IconLoader.load("zoom-in.svg", Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale));
    private static final Icon zoomOutIcon = IconLoader.load("zoom-out.svg", Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale));
    private static final Icon exportIcon = IconLoader.load("export.svg", Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale));

    private final JMenuItem zoomInItem;
    private final JMenuItem zoomOutItem;
    private final JMenuItem exportItem;

    private final DiagramScrollPane scrollPane;

    public DiagramPopupMenu(final DiagramScrollPane scrollPane) {
        this.scrollPane = scrollPane;

        zoomInItem = new JMenuItem(TimelineDiagram.bundle.getString("ptdp_zoomIn"), zoomInIcon);
        add(zoomInItem);
        zoomOutItem = new JMenuItem(TimelineDiagram.bundle.getString("ptdp_zoomOut"), zoomOutIcon);
        add(zoomOutItem);
        addSeparator();
        exportItem = new JMenuItem(TimelineDiagram.bundle.getString("ptdp_export"), exportIcon);
        add(exportItem);

        this.zoomInItem.addActionListener(e -> {
            scrollPane.diagram.zoom(true);
        });

        this.zoomOutItem.addActionListener(e -> {
            scrollPane.diagram.zoom(false);
        });

        this.exportItem.addActionListener(e -> {
            final ExportJob job = new VectorExporter(scrollPane, Main.getExportDir());
            UserProperties ps = new UserProperties();
            ps.setProperty(PSGraphics2D.ORIENTATION, "Portrait");
            job.properties = ps;
            File file = new File(Main.getExportDir(), "gantt.eps");
            job.setFileName(file.getAbsolutePath());
            job.runExport(scrollPane.getParent(), "Export MSC", "export");
        });
    }
}
