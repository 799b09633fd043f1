/*
 * ImageView that records the coordinates of each initial finger-down into point and requests a
 * redraw. paint is prepared as a blue 4-pixel stroke, but onDraw only draws the image itself.
 */
package com.peltevex.app.d.finddiff;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImage extends ImageView {

    Paint paint = new Paint();
    Point point = new Point();

    class Point
    {
        float touchX;
        float touchY;
    }

    public TouchImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(4);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if((event.getAction() == MotionEvent.ACTION_DOWN)){
            point.touchX = event.getX();
            point.touchY = event.getY();
            invalidate(); //call onDraw() function
        }

        // Returning true for every event keeps the rest of the gesture coming to this view. super
        // is never called, so ImageView's own click handling does not run.
        return true;
    }

}
