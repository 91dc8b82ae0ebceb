/*
 * Hooks the first child of the activity's content frame. On each layout pass it measures the
 * visible window height; when that height changes and more than a quarter of the root view is
 * hidden, it pins the child's height to the visible part, otherwise it restores MATCH_PARENT. The
 * layout listener is the only thing that keeps the instance alive.
 */
package fox.core.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/** Full screen ignores adjustResize (Android issue 5497): shrinks the content to the visible frame. */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    /**
     * This starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // This needs setContentView to have run first; otherwise there is no child to hook.
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = childOfContent.getRootView().getHeight();
            // Example: with a root of 2000 and a visible height of 1200, 800 > 500 counts as the
            // keyboard being shown, so the height becomes 1200. With a visible height of 1900, 100
            // is not above 500, so MATCH_PARENT is restored.
            boolean keyboardShown = fullHeight - usableHeightNow > fullHeight / 4;
            childOfContent.getLayoutParams().height = keyboardShown ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
            childOfContent.requestLayout();
            // Storing the height makes later passes with the same height do nothing, which stops
            // requestLayout from triggering itself in a loop.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
