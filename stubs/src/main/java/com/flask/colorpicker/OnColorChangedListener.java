// Stand-in for the QuadFlask colour picker library (not served): com.flask.colorpicker.OnColorChangedListener,
// only the member the project calls.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
