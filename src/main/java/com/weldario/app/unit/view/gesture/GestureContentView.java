/*
 * Lays out the nine gesture dots and owns the line view that does the touch work. The constructor
 * computes each dot's center from the screen width, adds one ring-shaped child per dot, and passes
 * the same centers array to a GestureDrawline, so drawn dots and hit areas line up. setParentView
 * adds both views to a container, and clearDrawlineState forwards to the line view.
 */
package com.weldario.app.unit.view.gesture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * 手势密码容器：按屏幕宽度排出 3x3 的九个点（按行编号 1..9），
 * 并创建在其上方绘制连线、接收触摸的 GestureDrawline。
 */
public class GestureContentView extends ViewGroup {
    private final int screenWidth;
    private final int blockWidth;
    private final int pointRadius;
    // centers[i] 为第 i + 1 个点的圆心 {x, y}
    private final int[][] centers = new int[9][2];
    private final GestureDrawline gestureDrawline;

    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // On a 1080-pixel-wide screen, blocks are 360 px and dots have a 90 px radius, while the
        // touch radius passed below is 120 px; with centers 360 px apart the touch circles never
        // overlap.
        blockWidth = screenWidth / 3;
        pointRadius = blockWidth / 4;
        for (int i = 0; i < 9; i++) {
            // For example, point 5 (index 4) is centered at (1*360+180, 1*360+180) = (540, 540) on
            // that screen.
            centers[i][0] = (i % 3) * blockWidth + blockWidth / 2;
            centers[i][1] = (i / 3) * blockWidth + blockWidth / 2;
            View point = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The ring width is blockWidth/60 but at least 2 px, which gives 6 px at 1080 wide.
            circle.setStroke(Math.max(2, blockWidth / 60), Color.LTGRAY);
            point.setBackground(circle);
            addView(point);
        }
        // 触摸半径比画出的圆略大，便于手指选中
        gestureDrawline = new GestureDrawline(context, centers, blockWidth / 3,
                isVerify, passWord, callBack);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured at exactly the dot diameter, and this view asks for a square of
        // the screen width, within what the parent allows.
        int spec = MeasureSpec.makeMeasureSpec(pointRadius * 2, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(resolveSize(screenWidth, widthMeasureSpec),
                resolveSize(screenWidth, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child i is placed around centers[i]; this relies on the children being the nine dots in
        // the order they were added.
        for (int i = 0; i < getChildCount(); i++) {
            int x = centers[i][0];
            int y = centers[i][1];
            getChildAt(i).layout(x - pointRadius, y - pointRadius, x + pointRadius, y + pointRadius);
        }
    }

    /**
     * 将本 view 与连线 view 以屏幕宽度的正方形加入父容器（连线在上层接收触摸）
     */
    public void setParentView(ViewGroup parent) {
        setLayoutParams(new LayoutParams(screenWidth, screenWidth));
        parent.addView(this);
        parent.addView(gestureDrawline, new LayoutParams(screenWidth, screenWidth));
    }

    /**
     * 延迟 delayTime 毫秒后清除已画的手势（0 为立即清除），之后可重新绘制
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
