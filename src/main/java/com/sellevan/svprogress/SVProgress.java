/*
 * Inflates the HUD once and attaches it to the activity's content view on the first show, keeping
 * it attached while it is reused. All four show methods go through showStatus, which swaps
 * spinner, status image and text and plays the enter animation only when moving from hidden to
 * shown. dismiss plays the exit animation and detaches the view after that animation's duration.
 * Both delayed steps run on the main thread, and each show cancels any pending one, so a show
 * during a fade-out keeps the view on screen.
 */
package com.sellevan.svprogress;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellevan.library.R;

/**
 * Progress HUD laid over the page of the activity it is made for: a spinner with an optional
 * status text, or a success / error mark with a text that hides itself after a moment.
 */
public class SVProgress {

    /** How long a success or error status stays on screen. */
    private static final long DISMISS_DELAY = 1500;

    private final Context context;
    /**
     * Bound to the main looper so the delayed hide and removal always touch views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewGroup rootView;
    private final View llBox;
    private final ProgressBar pbLoading;
    private final ImageView ivStatus;
    private final TextView tvMessage;

    private final Animation inAnim;
    private final Animation outAnim;

    private boolean showing;
    private OnDismissListener onDismissListener;

    /**
     * Posted by status shows to hide the HUD after DISMISS_DELAY.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Detaches the HUD only after the exit animation has had time to play.
     */
    private final Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
    };

    public SVProgress(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.svp_layout_hud, null, false);
        llBox = rootView.findViewById(R.id.SVProgress_llBox);
        pbLoading = (ProgressBar) rootView.findViewById(R.id.SVProgress_pbLoading);
        ivStatus = (ImageView) rootView.findViewById(R.id.SVProgress_ivStatus);
        tvMessage = (TextView) rootView.findViewById(R.id.SVProgress_tvMessage);
        // The same centred enter and exit animations are reused on every show and dismiss.
        inAnim = AnimationUtils.loadAnimation(context, SVProgressAnimateUtil.getAnimationResource(Gravity.CENTER, true));
        outAnim = AnimationUtils.loadAnimation(context, SVProgressAnimateUtil.getAnimationResource(Gravity.CENTER, false));
    }

    public void show() {
        showStatus(null, 0);
    }

    public void showWithStatus(String status) {
        showStatus(status, 0);
    }

    public void showSuccessWithStatus(String status) {
        showStatus(status, R.drawable.svp_ic_success);
    }

    public void showErrorWithStatus(String status) {
        showStatus(status, R.drawable.svp_ic_error);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Hides the HUD and tells the dismiss listener. Does nothing while nothing is shown.
     */
    public void dismiss() {
        // Clears a pending auto-hide even when already hidden, so a dismiss always cancels it.
        handler.removeCallbacks(dismissRunnable);
        if (!showing) {
            return;
        }
        showing = false;
        llBox.startAnimation(outAnim);
        // Removal waits for the exit animation; a show before then cancels it and the view stays
        // attached.
        handler.postDelayed(removeRunnable, outAnim.getDuration());
        if (onDismissListener != null) {
            // Called at once, while the exit animation is still running.
            onDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * imageRes 0 shows the spinner; any other image is a final status that hides itself.
     */
    private void showStatus(String status, int imageRes) {
        // Cancel any pending auto-hide and removal first; otherwise a success shown at 0 ms would
        // still hide at 1500 ms even if a spinner replaced it at 1000 ms.
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(removeRunnable);

        pbLoading.setVisibility(imageRes == 0 ? View.VISIBLE : View.GONE);
        ivStatus.setVisibility(imageRes == 0 ? View.GONE : View.VISIBLE);
        if (imageRes != 0) {
            ivStatus.setImageResource(imageRes);
        }
        tvMessage.setText(status);
        // Null or empty status hides the text line altogether.
        tvMessage.setVisibility(status == null || status.length() == 0 ? View.GONE : View.VISIBLE);

        // While already showing, only the contents change; the enter animation is not replayed.
        if (!showing) {
            showing = true;
            if (rootView.getParent() == null) {
                // Requires the context given to the constructor to be an Activity, as it is cast
                // here.
                ViewGroup content = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                        .findViewById(android.R.id.content);
                content.addView(rootView);
            }
            llBox.startAnimation(inAnim);
        }

        if (imageRes != 0) {
            // Only status images hide themselves; the spinner stays until dismiss is called.
            handler.postDelayed(dismissRunnable, DISMISS_DELAY);
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
