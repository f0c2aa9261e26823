/*
 * Stand-in for the tooltip library it.sephiroth.android.library.tooltip, which no registry here serves.
 * It keeps the one-letter member names that the app's (minified) call sites use; their meaning is in the
 * comments. It shows the text in a PopupWindow above the anchor, styled by the builder's style resource
 * (applied to the text view), closes it on a touch as the close policy says or after its timeout, and
 * draws no arrow or overlay.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    /** Where the tooltip goes relative to its anchor. */
    public enum Gravity {
        TOP
    }

    /** Whether a touch inside or outside the tooltip closes it (and whether the touch is consumed). */
    public static final class ClosePolicy {
        boolean insideCloses;
        boolean outsideCloses;

        /** insidePolicy(close, consume) */
        public ClosePolicy d(boolean close, boolean consume) {
            insideCloses = close;
            return this;
        }

        /** outsidePolicy(close, consume) */
        public ClosePolicy e(boolean close, boolean consume) {
            outsideCloses = close;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.TOP;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeAfterMs;
        long activateDelayMs;
        long showDelayMs;
        CharSequence text;
        int maxWidth;
        int styleId;
        boolean arrow;
        boolean overlay;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /** The close policy, and the time in ms after which the tooltip closes by itself (0: never). */
        public Builder closePolicy(ClosePolicy policy, long timeoutMs) {
            this.closePolicy = policy;
            this.closeAfterMs = timeoutMs;
            return this;
        }

        /** activateDelay: touches close the tooltip only this many ms after it shows. */
        public Builder a(long ms) {
            activateDelayMs = ms;
            return this;
        }

        /** showDelay */
        public Builder f(long ms) {
            showDelayMs = ms;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** maxWidth, in pixels */
        public Builder e(int pixels) {
            maxWidth = pixels;
            return this;
        }

        /** withStyleId */
        public Builder k(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /** withArrow (this stand-in draws none) */
        public Builder i(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /** withOverlay (this stand-in draws none) */
        public Builder j(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        /** build */
        public Builder c() {
            return this;
        }
    }

    /** A tooltip made for one builder. */
    public static final class TooltipView {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final Builder builder;
        private PopupWindow popup;
        private long shownAt;

        TooltipView(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        /** show */
        public void a() {
            handler.postDelayed(this::showNow, builder.showDelayMs);
        }

        private void showNow() {
            if (builder.anchor == null || builder.anchor.getWindowToken() == null) {
                return;
            }
            TextView view = new TextView(context, null, 0, builder.styleId);
            view.setText(builder.text);
            if (builder.maxWidth > 0) {
                view.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(builder.closePolicy.outsideCloses);
            popup.setTouchInterceptor((v, event) -> !isActive());
            if (builder.closePolicy.insideCloses) {
                view.setOnClickListener(v -> {
                    if (isActive()) {
                        hide();
                    }
                });
            }
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // above the anchor, centred on it
            int x = (builder.anchor.getWidth() - view.getMeasuredWidth()) / 2;
            int y = -(builder.anchor.getHeight() + view.getMeasuredHeight());
            popup.showAsDropDown(builder.anchor, x, y);
            shownAt = SystemClock.uptimeMillis();
            if (builder.closeAfterMs > 0) {
                handler.postDelayed(this::hide, builder.closeAfterMs);
            }
        }

        private boolean isActive() {
            return SystemClock.uptimeMillis() - shownAt >= builder.activateDelayMs;
        }

        private void hide() {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
