/*
 * A two-state slide switch drawn from three bitmaps: an on track, an off track and a thumb.
 * onTouch sets currentX and pressed from the finger and settles checked when the finger lifts.
 * onDraw then picks the track from currentX and places the thumb. setChecked changes the state
 * from code without calling the change listener, which is called only when a finger lifts. Default
 * bitmaps load from resources at construction and can be replaced with setBitmap or setPicture.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talreto.msd.R;

public class SlideSwitch extends View implements View.OnTouchListener {
    private Bitmap offBitmap, onBitmap, thumbBitmap;
    private boolean pressed;

    private boolean checked;
    private OnChangedListener changedListener;
    private OnClickSlideSwitchListener clickListener;
    /**
     * downX is the press point. currentX is the finger position, or the settled position, that
     * onDraw reads.
     */
    private float downX, currentX;

    private final int baseOffset = 0;

    public SlideSwitch(Context context) {
        super(context);
        pressed = false;
        checked = false;
        thumbX = 0;
        initBitmaps();
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressed = false;
        checked = false;
        thumbX = 0;
        initBitmaps();
    }

    public void setBitmap(int on_id, int off_id) {
        onBitmap = BitmapFactory.decodeResource(this.getResources(), on_id);
        offBitmap = BitmapFactory.decodeResource(this.getResources(), off_id);

        invalidate();
    }
    
    public void initBitmaps() {
        onBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.button_kg_on);
        offBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.button_kg_off);
        thumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_list_sssan);
        setOnTouchListener(this);
    }

    public void setPicture(int on_id, int off_id,int thumb_id) {
    	// A zero id keeps the current bitmap for that slot.
    	if (0 != on_id){
    		onBitmap = BitmapFactory.decodeResource(this.getResources(), on_id);    		
    	}

    	if (0 != off_id){
    		offBitmap = BitmapFactory.decodeResource(this.getResources(), off_id);    		
    	}

    	if (0 != thumb_id){
    		thumbBitmap = BitmapFactory.decodeResource(this.getResources(), thumb_id);    		
    	}
    }
    
    float thumbX = 0.0f;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        // Track choice example: with an on width of 100, currentX 40 draws the off track and
        // currentX 60 draws the on track.
        if (currentX < (onBitmap.getWidth() - 0) / 2) {
            canvas.drawBitmap(offBitmap, matrix, paint);
        } else {
            canvas.drawBitmap(onBitmap, matrix, paint);
        }
        // While pressed, the thumb is centered on the finger; otherwise it rests at the end that
        // matches checked.
        if (pressed) {
            if (currentX >= onBitmap.getWidth())
                thumbX = onBitmap.getWidth() - thumbBitmap.getWidth()/2;
            else
                thumbX = currentX - thumbBitmap.getWidth()/2;
        } else {
            if (checked)
                thumbX = onBitmap.getWidth() - thumbBitmap.getWidth();
            else
                thumbX = 0;
        }
        // The clamp keeps the thumb within [0, onWidth - thumbWidth]. With widths 100 and 40, a
        // finger at 90 gives 70, which is clamped to 60.
        if (thumbX < 0) {
        	thumbX = 0;
        } else if(thumbX >(onBitmap.getWidth() - thumbBitmap.getWidth())){
        	thumbX = onBitmap.getWidth() - thumbBitmap.getWidth();
        }
        canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        changedListener = listener;
    }

    public void setOnClickSlideSwitch(OnClickSlideSwitchListener listener) {
        clickListener = listener;
    }

    public void setChecked(boolean check) {
        if (check) {
            // The off bitmap's width is at least half the on width when the two are the same size,
            // so onDraw shows the on track.
            currentX = offBitmap.getWidth();
        } else {
            currentX = 0;
        }
        checked = check;
        invalidate();
    }

    public boolean getStatus() {
        return checked;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the off bitmap's bounds is not consumed.
                if (event.getX() > offBitmap.getWidth() || event.getY() > offBitmap.getHeight())
                    return false;
                pressed = true;
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // Lifting inside the on width turns an unchecked switch on. Any other lift turns
                // it off, including every lift while it is checked. The listener is called on each
                // lift, even when the state did not change.
                if (event.getX() < onBitmap.getWidth() && !checked) {
                    checked = true;
                    currentX = onBitmap.getWidth() - thumbBitmap.getWidth();
                } else {
                    currentX = 0;
                    checked = false;
                }
                
                if (changedListener != null) {
                    changedListener.onChanged(this, checked);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Every event is consumed, with a redraw after each one.
        return true;
    }

    public interface OnChangedListener {
        void onChanged(SlideSwitch switchView, boolean checkState);
    }

    public interface OnClickSlideSwitchListener {

    }
}
