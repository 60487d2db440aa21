/*
 * Handles touch for the gesture grid. Each down or move adds at most one new dot within
 * touchRadius of the finger, recording its index in chosen and its 1-based number in code, and
 * onDraw connects the dots. On lift with at least one dot the view locks: in verify mode it
 * compares code with passWord and calls checkedSuccess or checkedFail, painting red first; in
 * input mode it passes code to onGestureCodeInput. Touches are ignored until clearDrawlineState,
 * which can be delayed through a main-thread handler, resets everything.
 */
package com.weldario.app.unit.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势连线：接收触摸，记录依次经过的点并画出连线。
 */
public class GestureDrawline extends View {

    /**
     * Which methods fire depends on isVerify: verify mode calls only the two check methods, and
     * input mode calls only onGestureCodeInput.
     */
    public interface GestureCallBack {
        // 设置模式下输入的手势码
        void onGestureCodeInput(String inputCode);

        // 校验模式下手势正确
        void checkedSuccess();

        // 校验模式下手势错误
        void checkedFail();
    }

    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x99, 0xFF);
    private static final int COLOR_WRONG = Color.RED;

    private final int[][] centers;
    private final int touchRadius;
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable is used, so removeCallbacks can cancel a pending delayed clear.
     */
    private final Runnable clearTask = this::clearNow;

    // 已选中的点下标（0..8），按选中顺序
    private final List<Integer> chosen = new ArrayList<>();
    /**
     * This holds digits 1..9 in selection order. For example, the path top-left, center,
     * bottom-right gives chosen [0, 4, 8] and code "159". No dot repeats, so the code is at most
     * nine characters.
     */
    private final StringBuilder code = new StringBuilder();
    private float fingerX;
    private float fingerY;
    private boolean drawing;
    // 抬起后锁定，直到清除
    private boolean locked;
    private boolean wrong;

    /**
     * @param centers     centers[i] 为第 i + 1 个点的圆心 {x, y}
     * @param touchRadius 手指距圆心在此半径内即选中该点
     */
    public GestureDrawline(Context context, int[][] centers, int touchRadius,
                           boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.centers = centers;
        this.touchRadius = touchRadius;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // For example, touchRadius 120 gives a 15 px stroke; small radii fall back to 4 px.
        paint.setStrokeWidth(Math.max(4, touchRadius / 8));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, every event is consumed but ignored, so the finished pattern stays on
        // screen until it is cleared.
        if (locked) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards any earlier unlocked selection before adding the first dot.
                chosen.clear();
                code.setLength(0);
                drawing = true;
                addPointAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                drawing = true;
                addPointAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A lift with no dot selected does not lock the view, so the user can simply try
                // again.
                if (!chosen.isEmpty()) {
                    finishInput();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                chosen.clear();
                code.setLength(0);
                break;
            // Other actions, such as extra pointers, are consumed without a redraw.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    // 手指在某点半径内且该点未选过时加入
    private void addPointAt(float x, float y) {
        for (int i = 0; i < centers.length; i++) {
            float dx = x - centers[i][0];
            float dy = y - centers[i][1];
            // Squared distances avoid a square root. For example, a finger at (600, 560) against
            // center (540, 540) gives 3600+400=4000 ≤ 14400, so index 4 is chosen if it is new.
            // Only the first match is added per event.
            if (dx * dx + dy * dy <= (float) touchRadius * touchRadius && !chosen.contains(i)) {
                chosen.add(i);
                code.append(i + 1);
                return;
            }
        }
    }

    private void finishInput() {
        // 先锁定，回调中可直接调用 clearDrawlineState
        locked = true;
        String inputCode = code.toString();
        if (isVerify) {
            if (inputCode.equals(passWord)) {
                // On success the view stays locked in the normal color, and the callback decides
                // when to clear it.
                callBack.checkedSuccess();
            } else {
                // wrong is set and a redraw is requested before checkedFail, so the failure color
                // is in place when the callback reacts.
                wrong = true;
                invalidate();
                callBack.checkedFail();
            }
        } else {
            callBack.onGestureCodeInput(inputCode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chosen.isEmpty()) {
            return;
        }
        paint.setColor(wrong ? COLOR_WRONG : COLOR_NORMAL);
        int[] prev = null;
        for (int index : chosen) {
            int[] c = centers[index];
            if (prev != null) {
                canvas.drawLine(prev[0], prev[1], c[0], c[1], paint);
            }
            // Dots are drawn filled and the style is set back to stroke for the next segment; each
            // dot is drawn after the segment leading into it, covering the line's end.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(c[0], c[1], touchRadius / 4f, paint);
            paint.setStyle(Paint.Style.STROKE);
            prev = c;
        }
        // prev is the last chosen dot here because an empty list returned earlier; the segment to
        // the finger appears only during a live drag.
        if (drawing && !locked) {
            canvas.drawLine(prev[0], prev[1], fingerX, fingerY, paint);
        }
    }

    /**
     * 延迟 delayTime 毫秒后清除连线并恢复接收触摸（0 为立即清除）
     */
    public void clearDrawlineState(long delayTime) {
        // Any pending clear is cancelled first, so only the latest call's delay takes effect.
        handler.removeCallbacks(clearTask);
        if (delayTime > 0) {
            handler.postDelayed(clearTask, delayTime);
        } else {
            clearNow();
        }
    }

    private void clearNow() {
        // This also cancels a pending delayed clear when clearNow is called directly, so a delayed
        // clear cannot fire later and wipe a new pattern.
        handler.removeCallbacks(clearTask);
        chosen.clear();
        code.setLength(0);
        drawing = false;
        wrong = false;
        locked = false;
        invalidate();
    }
}
