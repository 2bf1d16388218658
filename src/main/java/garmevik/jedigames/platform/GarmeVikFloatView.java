/*
 * One process-wide instance holds the float button's view, its tip and the listener. show inflates
 * a new button into the activity's content frame, after taking any earlier button off its parent,
 * and then calls display. display and hide switch visibility and report onShow and onClose to the
 * listener, while a tap on the button reports onClick. sendMsgToHidePop only does something after
 * show has found the tip, and its delayed hide runs on the main looper through the shared handler.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The float button over the game's screen that opens the user centre, with a tip beside it that
 * hides itself after a few seconds.
 */
public class GarmeVikFloatView {
    private static GarmeVikFloatView sInstance;
    /**
     * How long the tip stays visible, in milliseconds: 3000 ms is three seconds.
     */
    private static final long POP_SHOW_MS = 3000;

    /**
     * Bound to the main looper, so the delayed hide of the tip runs on the UI thread wherever
     * sendMsgToHidePop is called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FloatingLayerListener listener;
    private View floatView;
    private View pop;

    public interface FloatingLayerListener {
        void onShow();

        void onClick();

        void onClose();
    }

    /**
     * The context is not used. The first call creates the instance and every later call returns
     * it. The method is synchronized so that two threads can't each create one.
     */
    public static synchronized GarmeVikFloatView getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GarmeVikFloatView();
        }
        return sInstance;
    }

    public void setListener(FloatingLayerListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the float button on this activity's screen.
     */
    public void show(Activity activity) {
        // A button left on an earlier activity's screen is removed before the new one is inflated,
        // so only the latest view stays on a screen.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Inflated with no parent; the layout params given to addView below set its size and
        // place.
        floatView = LayoutInflater.from(activity).inflate(GarmeVikRESFinder.getId(activity, "layout", "garmevik_float_view"), null);
        pop = floatView.findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_float_pop"));
        floatView.findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_float_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Wrap-content size, pinned to the start edge and centred vertically over the game.
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        display();
    }

    public void display() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    public void hide() {
        // Because of the visibility check, onClose is not reported again when the button is
        // already hidden.
        if (floatView != null && floatView.getVisibility() == View.VISIBLE) {
            floatView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    /**
     * Shows the tip beside the button and hides it after a few seconds.
     */
    public void sendMsgToHidePop() {
        if (pop == null) {
            return;
        }
        pop.setVisibility(View.VISIBLE);
        // Each call posts its own hide, so a second call within three seconds doesn't make the tip
        // stay longer: the first hide still fires on time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pop.setVisibility(View.GONE);
            }
        }, POP_SHOW_MS);
    }
}
