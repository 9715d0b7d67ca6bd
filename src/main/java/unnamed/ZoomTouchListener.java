package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two fingers pinch-scale the view, one finger drags it
 */
public class ZoomTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    private float startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Later scales are relative to the spacing and scale when the second finger lands.
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(view, event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Starting 50 apart at scale 1, fingers now 100 apart give scale 2.
                    float scale = startScale * spacing(view, event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else {
                    // Raw positions are screen coordinates that the view's own movement doesn't
                    // change, so the drag steps stay steady.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Drag on from a finger that stays down, not from the one that lifts
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // The raw position is finger 0's. Adding the local gap to the staying finger,
                // times the scale, gives that finger's screen position.
                lastX = event.getRawX() + (event.getX(stays) - event.getX(0)) * view.getScaleX();
                lastY = event.getRawY() + (event.getY(stays) - event.getY(0)) * view.getScaleY();
                // Returns early so the common update below doesn't overwrite the corrected
                // position.
                return true;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    // Distance between the first two fingers on screen (the view's own coordinates are scaled)
    private float spacing(View view, MotionEvent event) {
        // Only called while at least two fingers are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
