package nl.callelix.terreinidee.helpers;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Makes a view inside a drawn info window act as a button: a touch inside it shows the pressed
 * background, and lifting the finger there confirms the click for the window's marker. The window
 * is shown again at each change, so that the map draws it anew.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
    private final View view;
    private final Drawable normal;
    private final Drawable pressed;
    private final Handler handler = new Handler();
    private Marker marker;
    private boolean isPressed = false;

    private final Runnable confirmClick = new Runnable() {
        @Override
        public void run() {
            if (endPress()) {
                onClickConfirmed(view, marker);
            }
        }
    };

    public OnInfoWindowElemTouchListener(View view, Drawable normal, Drawable pressed) {
        this.view = view;
        this.normal = normal;
        this.pressed = pressed;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
                && event.getY() >= 0 && event.getY() <= view.getHeight();
        if (!inside) {
            endPress();
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPress();
                break;
            case MotionEvent.ACTION_UP:
                // A short delay lets the pressed state be seen before the click acts.
                handler.postDelayed(confirmClick, 150);
                break;
            case MotionEvent.ACTION_CANCEL:
                endPress();
                break;
            default:
                break;
        }
        return false;
    }

    private void startPress() {
        if (!isPressed) {
            isPressed = true;
            handler.removeCallbacks(confirmClick);
            view.setBackgroundDrawable(pressed);
            if (marker != null) {
                marker.showInfoWindow();
            }
        }
    }

    private boolean endPress() {
        if (!isPressed) {
            return false;
        }
        isPressed = false;
        handler.removeCallbacks(confirmClick);
        view.setBackgroundDrawable(normal);
        if (marker != null) {
            marker.showInfoWindow();
        }
        return true;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
