/*
 * Keeps one Matrix that every move adds to and then writes back with setImageMatrix, so the image
 * keeps each earlier drag and zoom. last holds the single finger's previous point and lastDistance
 * holds the previous gap between the first two fingers. Each event updates these after using them,
 * so a move applies only the change since the event before.
 */
package ibox.animal.photo.frame.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose image moves with a one-finger drag and zooms with a two-finger pinch,
 * through its image matrix.
 */
public class NewTouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float lastDistance;

    public NewTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An ImageView applies the image matrix only in MATRIX scale mode.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The gap at the moment a second finger lands is the starting value for the pinch
                // ratio.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Moving one finger from (10,10) to (40,30) shifts the image by 30 and 20.
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                } else {
                    float distance = distance(event);
                    // Scales by the ratio of the new gap to the old one, about the midpoint of the
                    // first two fingers; a gap that goes from 50 to 100 doubles the size.
                    matrix.postScale(distance / lastDistance, distance / lastDistance,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastDistance = distance;
                }
                setImageMatrix(matrix);
                break;
            default:
                break;
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
