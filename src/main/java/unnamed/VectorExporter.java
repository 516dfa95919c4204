/*
 * Writes the header, ruler and diagram into one vector graphics file. The page is the header width
 * plus the diagram width wide, and the ruler height plus the diagram height tall. Each part is
 * painted with its own translation and clip. The header goes at the left below the ruler, and the
 * ruler goes at the top, starting 3 pixels before the header's right edge. The diagram goes below
 * the ruler at that same offset. For example, a 100×400 header, a 500×20 ruler and a 500×400
 * diagram give a 600×420 page, with the ruler starting at x 97. The stream is closed by
 * try-with-resources.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileOutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class VectorExporter extends ExportJob {

    private DiagramScrollPane scrollPane;

    VectorExporter(final DiagramScrollPane scroll, final File defaultDir) {
        super(defaultDir);
        scrollPane = scroll;
    }

    @Override
    public final boolean exportTo(final File file) {
        Dimension headerSize = scrollPane.header.contentSize();
        Dimension rulerSize = scrollPane.ruler.contentSize();
        Dimension diagramSize = scrollPane.diagram.contentSize();
        VectorGraphics graphics;
        Dimension d = new Dimension(headerSize.width + diagramSize.width, rulerSize.height + diagramSize.height);

        try (FileOutputStream out = new FileOutputStream(file)) {
            graphics = super.createGraphics(out, d);
            graphics.startExport();
            graphics.setTransform(AffineTransform.getTranslateInstance(0.0d, rulerSize.height));
            graphics.setClip(0, 0, headerSize.width, headerSize.height);

            scrollPane.header.paintComponent(graphics);

            graphics.setTransform(AffineTransform.getTranslateInstance(headerSize.width - 3, 0.0d));
            graphics.setClip(0, 0, rulerSize.width, rulerSize.height);

            scrollPane.ruler.paintComponent(graphics);

            graphics.setTransform(AffineTransform.getTranslateInstance(headerSize.width - 3, rulerSize.height));
            graphics.setClip(0, 0, diagramSize.width, diagramSize.height);

            scrollPane.diagram.paintDiagram(graphics);
            graphics.endExport();
            return true;
        } catch (Throwable thrown) {
            // `rethrow` throws before returning, and the `throw` here only satisfies the compiler.
            // Checked exceptions leave `exportTo` undeclared.
            throw rethrow(thrown);
        }
    }

    // rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
