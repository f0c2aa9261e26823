/*
 * Stand-in for the tooltip library it.sephiroth.android.library.tooltip, which no registry here serves.
 * It shows the text in a PopupWindow above the anchor, styled by the builder's style resource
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
        /**
         * Only TOP here; the library also offers other sides, such as BOTTOM, LEFT and RIGHT.
         */
        TOP
    }

    /** Whether a touch inside or outside the tooltip closes it (and whether the touch is consumed). */
    public static final class ClosePolicy {
        boolean insideCloses;
        boolean outsideCloses;

        /**
         * The consume flag is ignored here; in the library it decides whether the touch that
         * closes the tooltip is consumed.
         */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideCloses = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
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

        /** Touches close the tooltip only this many ms after it shows. */
        public Builder activateDelay(long ms) {
            activateDelayMs = ms;
            return this;
        }

        public Builder showDelay(long ms) {
            showDelayMs = ms;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** In pixels. */
        public Builder maxWidth(int pixels) {
            maxWidth = pixels;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /** This stand-in draws none. */
        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /** This stand-in draws none. */
        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder build() {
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

        public void show() {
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
