// Stand-in for the QuadFlask colour picker library (not served): com.flask.colorpicker.ColorPickerView,
// a small colour wheel of dots (hue round the wheel, saturation outwards) with the members the
// builder and the project use.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private float lightness = 1f;
    private int alpha = 0xff;
    private float selectedHue = 0f;
    private float selectedSaturation = 0f;

    private final List<OnColorChangedListener> colorChangedListeners = new ArrayList<OnColorChangedListener>();
    private final List<OnColorSelectedListener> colorSelectedListeners = new ArrayList<OnColorSelectedListener>();

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];

    /**
     * Only this constructor exists in the stub, so the view can be built in code but not inflated
     * from an XML layout; the library's ColorPickerView also has the AttributeSet constructors
     * that layout inflation needs.
     */
    public ColorPickerView(Context context) {
        super(context);
        selectorPaint.setStyle(Paint.Style.STROKE);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    /** Lightness (HSV value) of every dot, 0..1. */
    public void setLightness(float lightness) {
        this.lightness = Math.max(0f, Math.min(1f, lightness));
        invalidate();
        notifyChanged();
    }

    public float getLightness() {
        return lightness;
    }

    /** Alpha of the chosen colour, 0..255. */
    public void setAlphaValue(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        invalidate();
        notifyChanged();
    }

    public int getAlphaValue() {
        return alpha;
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        selectedHue = hsv[0];
        selectedSaturation = hsv[1];
        lightness = hsv[2];
        alpha = Color.alpha(color);
        invalidate();
    }

    /** Sets the colour and tells the change listeners, as a touch would. */
    public void setColor(int color) {
        setInitialColor(color);
        notifyChanged();
    }

    public int getSelectedColor() {
        hsv[0] = selectedHue;
        hsv[1] = selectedSaturation;
        hsv[2] = lightness;
        return Color.HSVToColor(alpha, hsv);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListeners.add(listener);
    }

    private void notifyChanged() {
        int color = getSelectedColor();
        for (OnColorChangedListener listener : colorChangedListeners) {
            listener.onColorChanged(color);
        }
    }

    private void notifySelected() {
        int color = getSelectedColor();
        for (OnColorSelectedListener listener : colorSelectedListeners) {
            listener.onColorSelected(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (260 * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(Math.min(width, height), fallback);
        setMeasuredDimension(size, size);
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - step() * 0.65f - 2f;
    }

    /** Distance between two rings. */
    private float step() {
        float full = Math.min(getWidth(), getHeight()) / 2f;
        return full / density;
    }

    private int dotsOnRing(int ring) {
        if (ring == 0) {
            return 1;
        }
        return Math.max(6, (int) (2 * Math.PI * ring / 1.2f));
    }

    private float dotRadius(int ring) {
        float half = step() / 2f;
        if (wheelType == WHEEL_TYPE.FLOWER) {
            return half * (0.45f + 0.75f * ring / (float) (density - 1));
        }
        return half * 0.85f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxR = wheelRadius();
        if (maxR <= 0) {
            return;
        }
        for (int ring = 0; ring < density; ring++) {
            float r = maxR * ring / (density - 1);
            int dots = dotsOnRing(ring);
            for (int j = 0; j < dots; j++) {
                double angle = 2 * Math.PI * j / dots;
                hsv[0] = (float) Math.toDegrees(angle);
                hsv[1] = r / maxR;
                hsv[2] = lightness;
                dotPaint.setColor(Color.HSVToColor(alpha, hsv));
                canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)),
                        dotRadius(ring), dotPaint);
            }
        }

        // Selector ring round the chosen dot
        double angle = Math.toRadians(selectedHue);
        float r = selectedSaturation * maxR;
        float x = cx + (float) (r * Math.cos(angle));
        float y = cy + (float) (r * Math.sin(angle));
        float selR = step() / 2f + 2f;
        selectorPaint.setStrokeWidth(5f);
        selectorPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, selR, selectorPaint);
        selectorPaint.setStrokeWidth(2.5f);
        selectorPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, selR, selectorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pickAt(event.getX(), event.getY());
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                pickAt(event.getX(), event.getY());
                notifySelected();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Snaps the touch to the nearest dot of the wheel. */
    private void pickAt(float x, float y) {
        float maxR = wheelRadius();
        if (maxR <= 0) {
            return;
        }
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float distance = (float) Math.min(Math.sqrt(dx * dx + dy * dy), maxR);
        int ring = Math.round(distance / maxR * (density - 1));
        int dots = dotsOnRing(ring);
        double angle = Math.atan2(dy, dx);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        int dot = (int) Math.round(angle / (2 * Math.PI) * dots) % dots;
        selectedHue = ring == 0 ? 0f : 360f * dot / dots;
        selectedSaturation = ring / (float) (density - 1);
        invalidate();
        notifyChanged();
    }
}
