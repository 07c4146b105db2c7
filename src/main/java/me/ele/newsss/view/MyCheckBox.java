/*
 * A two-state slide switch: a FrameLayout wraps an inflated layout holding two images, and only
 * one of them is visible at a time, chosen by the checked state. The visible image is dragged
 * sideways inside a track 0 to 209dp wide. Its drag distance adds up and is compared with half of
 * total_width while the finger moves, to preview the result, and again on release, to pick the new
 * state through setChecked. setChecked notifies the listener when the state changes, then
 * updateView puts both images back at their ends and swaps which one shows. Both touch listeners
 * share lastX, which is safe because only the visible image gets touches.
 */
package me.ele.newsss.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import me.ele.newsss.R;
import me.ele.newsss.util.DensityUtil;

/**
 * 自定义复选框
 */

public class MyCheckBox extends FrameLayout implements Checkable {

    private final String TAG = getClass().getSimpleName();

    private boolean isCheck;

    private int total_right_slide;//记录iv_niming总共滑动距离
    private int total_left_slide;//记录iv_shiming总共滑动距离
    /**
     * Reference width for the drag threshold; a drag counts once it passes half of this value.
     */
    private int total_width;
    /**
     * Last raw X of the finger, shared by both touch listeners; each MOVE takes its step from it
     * and then overwrites it.
     */
    private int lastX;
    private boolean isCheckInSlideRight;
    private boolean isCheckInSlideLeft;

    private ImageView ivNiming;
    private ImageView ivShiming;


    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        total_width = DensityUtil.dip2px(context, 165.0F);
        View view = View.inflate(context, R.layout.view_my_check_box, null);
        ivNiming = (ImageView) view.findViewById(R.id.iv_niming);
        // Drags the image shown while unchecked; it starts at the left end, so a drag to the right
        // gives a positive dx.
        ivNiming.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on DOWN is what makes the view receive the MOVE, UP and
                    // CANCEL events that follow.
                    lastX = (int) event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen X is used because event X is relative to the view, and the view
                    // moves under the finger while it is dragged.
                    int dx = (int) (event.getRawX() - lastX);
                    lastX = (int) event.getRawX();
                    // 计算出控件的原始左、上、右、下的偏移量，通过layout()方法重新摆放位置
                    int l = v.getLeft() + dx;
                    int t = v.getTop();
                    int r = v.getRight() + dx;
                    int b = v.getBottom();

                    if (l < 0) {// 左边界监测
                        v.layout(0, v.getTop(), v.getWidth() + 0, v.getBottom());
                        return false;
                    } else if (l > DensityUtil.dip2px(209.0F) - v.getWidth()) {
                        v.layout(DensityUtil.dip2px(209.0F) - v.getWidth(), v.getTop(), DensityUtil.dip2px(209.0F), v.getBottom());
                        return false;
                    }

                    v.layout(l, t, r, b);
                    // Example with total_width 330: moves of 100 and then 80 give 180, which is
                    // above 165, so release will check the box.
                    total_right_slide += dx;

                    // Only previews the result by swapping the image; the state changes on UP or
                    // CANCEL.
                    if (total_right_slide > total_width / 2) {
                        ivNiming.setImageResource(R.drawable.icon_shiming);
                    } else {
                        ivNiming.setImageResource(R.drawable.icon_niming);
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 判断当前控件偏移量是否大于控件总宽度的一半。
                    setChecked(total_right_slide > total_width / 2);
                    // 复位
                    total_right_slide = 0;
                    if (isCheckInSlideRight) {
                        isCheckInSlideRight = false;
                    }
                    return false;
            }
            return false;
        });
        ivShiming = (ImageView) view.findViewById(R.id.iv_shiming);
        // Drags the image shown while checked; it starts at the right end, so a drag to the left
        // gives a negative dx and total_left_slide goes below zero.
        ivShiming.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - lastX);
                    lastX = (int) event.getRawX();
                    // 计算出控件的原始左、上、右、下的偏移量
                    int l = v.getLeft() + dx;
                    int t = v.getTop();
                    int r = v.getRight() + dx;
                    int b = v.getBottom();
                    // 让控件按照手指滑动的轨迹平移
                    if (l < 0) {// 左边界监测
                        v.layout(0, v.getTop(), v.getWidth() + 0, v.getBottom());
                        return false;
                    } else if (l > DensityUtil.dip2px(209.0F) - v.getWidth()) {
                        v.layout(DensityUtil.dip2px(209.0F) - v.getWidth(), v.getTop(), DensityUtil.dip2px(209.0F), v.getBottom());
                        return false;
                    }
                    v.layout(l, t, r, b);

                    // 算出在左边的滑动偏移量，当滑动百分比 >50%，则打开右边开关
                    total_left_slide += dx;
                    // This equals total_left_slide > -total_width/2. With 330, a drag of -100
                    // gives 230 > 165, so it stays checked; a drag of -200 gives 130, so it
                    // previews unchecked.
                    if (total_left_slide + total_width > total_width / 2) {
                        ivShiming.setImageResource(R.drawable.icon_shiming);
                    } else {
                        ivShiming.setImageResource(R.drawable.icon_niming);
                    }

                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The same test decides the state on release, and the accumulator is reset for
                    // the next drag.
                    setChecked(total_width + total_left_slide > total_width / 2);
                    total_left_slide = 0;

                    if (isCheckInSlideLeft) {
                        isCheckInSlideLeft = false;
                    }

                    return false;
            }
            return false;
        });
        // The inflated layout must be attached before updateView, which sets the first visibility;
        // isCheck starts false, so the unchecked image shows.
        addView(view);
        updateView();
        setMeasuredDimension(DensityUtil.dip2px(getContext(), 209.0F), DensityUtil.dip2px(getContext(), 44.0F));
    }

    /**
     * Called only on a real change of state, and with null in place of a CompoundButton.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setChecked(boolean b) {
        // Setting the same value does not notify the listener, but updateView below still runs.
        if (isCheck != b) {
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(null, b);
            }
        }
        isCheck = b;
        // Because this always runs, a drag that ends without flipping the state still snaps the
        // image back to its end.
        updateView();
    }

    /**
     * Resets both images to their default drawables, puts ivNiming at the left edge and ivShiming
     * flush against the 209dp right edge, then shows only the one for the current state.
     */
    private void updateView() {
        ivNiming.setImageResource(R.drawable.icon_niming);
        ivShiming.setImageResource(R.drawable.icon_shiming);
        ivNiming.layout(0, ivNiming.getTop(), 0 + ivNiming.getWidth(), ivNiming.getBottom());
        ivShiming.layout(DensityUtil.dip2px(209.0F) - ivShiming.getWidth(), ivShiming.getTop(), DensityUtil.dip2px(209.0F), ivShiming.getBottom());
        if (isChecked()) {
            ivNiming.setVisibility(GONE);
            ivShiming.setVisibility(VISIBLE);
        } else {
            ivNiming.setVisibility(VISIBLE);
            ivShiming.setVisibility(GONE);
        }
    }

    @Override
    public boolean isChecked() {
        return isCheck;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }


}
