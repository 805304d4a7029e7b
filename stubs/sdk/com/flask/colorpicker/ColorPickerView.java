// Stand-in for the colour picker library's ColorPickerView (com.flask.colorpicker, not on Maven
// Central): only the wheel type constant that PixelActivity passes to the dialog builder.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }
}
