// Stand-in for the QuadFlask colour picker library (not served):
// com.flask.colorpicker.builder.ColorPickerClickListener, only the member the project calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
