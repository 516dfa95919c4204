/*
 * Fills its area with the theme background, then draws one line in the process foreground color
 * from the top-left corner to the bottom-right corner.
 */
package unnamed;

import com.uppaal.model.core2.CommonConstants;

import java.awt.Graphics;

import javax.swing.JComponent;

public final class DiagonalLineComponent extends JComponent {
    @Override protected final void paintComponent(final Graphics g) {
        g.setColor(Theme.get().background);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(CommonConstants.PROCESS_FOREGROUND_COL);
        g.drawLine(0, 0, getWidth() - 1, getHeight() - 1);
    }
}
