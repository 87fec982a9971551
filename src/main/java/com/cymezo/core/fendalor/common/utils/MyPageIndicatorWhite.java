/*
 * Row of white dots, centred in the view, marking the page shown: the active dot is opaque and
 * the others half transparent.
 */
package com.cymezo.core.fendalor.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyPageIndicatorWhite extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalNoOfDots;
    private int activeDot;
    /**
     * Gap between two dots, in dp.
     */
    private int dotSpacing;

    public MyPageIndicatorWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalNoOfDots(int totalNoOfDots) {
        this.totalNoOfDots = totalNoOfDots;
        // Each setter calls invalidate so the next frame redraws with the new value.
        invalidate();
    }

    public void setActiveDot(int activeDot) {
        this.activeDot = activeDot;
        invalidate();
    }

    public void setDotSpacing(int dotSpacing) {
        this.dotSpacing = dotSpacing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float radio = 4 * density;
        // The distance between dot centres is one diameter plus the spacing: at density 2 with
        // spacing 6, the radius is 8 px and the step is 28 px.
        float paso = 2 * radio + dotSpacing * density;
        // This start centres the row: 3 dots in a 200 px view start at (200 - 2 * 28) / 2 = 72,
        // giving centres at 72, 100 and 128.
        float x = (getWidth() - (totalNoOfDots - 1) * paso) / 2;
        for (int i = 0; i < totalNoOfDots; i++) {
            // If activeDot is outside 0 to totalNoOfDots - 1, every dot is drawn half transparent.
            paint.setColor(i == activeDot ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(x + i * paso, getHeight() / 2f, radio, paint);
        }
    }
}
