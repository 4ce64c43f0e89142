/*
 * Volley NetworkImageView that paints its current drawable as a circle with a thin grey rim.
 * onMeasure fixes the radius before drawing, using the radius attribute if one was read in a
 * constructor and otherwise half the smaller measured side. draw turns the drawable into a bitmap,
 * stretches that bitmap to the measured width and height, and fills a circle centred at (radius,
 * radius) with it. In the layout editor, or when no usable bitmap exists, it falls back to the
 * normal NetworkImageView drawing.
 */
package com.ralsazo.dataprocess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.ralsazo.dataprocess.R;

public class CircleImageView extends NetworkImageView {

    /**
     * -1 means no radius yet. onMeasure sets it to the radius attribute, or without one to half the
     * smaller measured side.
     */
    private int radius = -1;
    /**
     * Radius from the XML attribute, kept apart from radius so every onMeasure can tell whether to
     * recompute from the view size; -1 means the attribute was absent.
     */
    private int attrRadius = -1;

    public CircleImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * 实现将最终的图片转换为bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = Math.max(drawable.getIntrinsicWidth(), 2);
            int h = Math.max(drawable.getIntrinsicHeight(), 2);
            try {
                bitmap =
                    Bitmap.createBitmap(w, h,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * obtainStyledAttributes also accepts null attrs, so the one-argument constructor ends up with
     * -1 here. The TypedArray is recycled once the value is read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a =
            context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        radius =
            a.getDimensionPixelSize(R.styleable.CircleImageView_radius, -1);
        attrRadius = radius;
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // In the layout editor, super.draw keeps the preview working without the bitmap work
        // below.
        if (isInEditMode()) {
            super.draw(canvas);
        } else {
            Bitmap mBitmap = null;
            Drawable mDrawable = getDrawable();
            if (mDrawable != null) {
                mBitmap = drawableToBitmap(mDrawable);
            }

            // A null or zero-sized bitmap takes the else branch and is drawn as a plain
            // NetworkImageView.
            if (null != mBitmap && (mBitmap.getWidth() > 0) && (mBitmap.getHeight() > 0)) {
                int mBitmapWidth = mBitmap.getWidth();
                int mBitmapHeight = mBitmap.getHeight();

                Bitmap mInitSourceBitmap;
                Bitmap sourceBitmap = mBitmap;
                BitmapShader mBitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // Scales the bitmap independently per axis to fill the measured view, so aspect
                // ratio is not kept. For example, a 100x50 bitmap in a 200x200 view gets factors 2
                // and 4, giving a 200x200 bitmap.
                float mScaleWidth = (this.getMeasuredWidth() * 1.0f) / (mBitmapWidth * 1.0f);
                float mScaleHeight = (this.getMeasuredHeight() * 1.0f) / (mBitmapHeight * 1.0f);

                Matrix mInitMatrix = new Matrix();
                mInitMatrix.preTranslate(-mBitmapWidth / 2, -mBitmapHeight / 2);
                mInitMatrix.postScale(mScaleWidth, mScaleHeight, mBitmapWidth / 2, mBitmapHeight / 2);
                mInitMatrix.postTranslate(mBitmapWidth / 2, mBitmapHeight / 2);
                // filter is false, so the scaled copy uses nearest-neighbour sampling. A new
                // bitmap is allocated on every draw.
                mInitSourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, mBitmapWidth, mBitmapHeight, mInitMatrix, false);
                mBitmapShader = new BitmapShader(mInitSourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(mBitmapShader);

                Paint pincel = new Paint();
                pincel.setAntiAlias(true);
                // The grey circle is drawn first at the full radius. The image circle on top is 1
                // px smaller, leaving a 1 px grey ring.
                pincel.setColor(getResources().getColor(R.color.grey));

                // The centre is (radius, radius), not the view centre. With an explicit radius
                // attribute smaller than half the view, the circle sits in the top-left corner.
                canvas.drawCircle(radius, radius, radius, pincel);
                canvas.drawCircle(radius, radius, radius - 1, paint);
            } else {
                super.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // For example, a 120x80 measurement gives radius 40 unless the attribute supplied a value.
        radius = attrRadius != -1 ? attrRadius : minSize / 2;
    }
}
