// Stand-in for the model library's shared drawing constants.
package com.uppaal.model.core2;

import java.awt.Color;

public final class CommonConstants {
    public static final Color PROCESS_FOREGROUND_COL = Color.BLACK;

    private CommonConstants() {
    }
}
