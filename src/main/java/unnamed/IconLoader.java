/*
 * Loads SVG resources and rasterises them into antialiased ARGB images wrapped as Swing icons,
 * drawing each SVG into a view box of the requested pixel size.
 */
package unnamed;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.attributes.ViewBox;
import com.github.weisj.jsvg.parser.SVGLoader;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Renders the program's SVG icons.
 */
public final class IconLoader {
   private IconLoader() {
   }

   public static Icon load(final String name, final int width, final int height) {
      return new ImageIcon(render(ResourceLocator.find(name), width, height));
   }

   // The image has the SVG's own size.
   public static ImageIcon loadImageIcon(final URL url) {
      final SVGDocument svg = new SVGLoader().load(url);
      // The SVG is parsed twice, here for its size and again in render; a size under one pixel
      // becomes 1, since a BufferedImage needs positive dimensions.
      return new ImageIcon(render(url, Math.max(1, (int)svg.size().width), Math.max(1, (int)svg.size().height)));
   }

   private static BufferedImage render(final URL url, final int width, final int height) {
      final SVGDocument svg = new SVGLoader().load(url);
      final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      final Graphics2D g = image.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      svg.render(null, g, new ViewBox(0, 0, width, height));
      // Disposing frees the graphics context, while the image keeps what was drawn.
      g.dispose();
      return image;
   }
}
