// Stand-in for the QuadFlask colour picker library (not served): com.flask.colorpicker.OnColorSelectedListener,
// only the member the project calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
