/*
 * Draws the current bitmap clipped to a circle, on top of a white filled disc, with a stroked
 * border over it. Every way of setting an image stores the underlying Bitmap in image, or null for
 * drawables that are not bitmaps, and then calls updateShader. updateShader, which onSizeChanged
 * also calls, rebuilds the shader, paints and scale matrix for the current size. onDraw then only
 * draws three circles with those paints, and does nothing while image is null. The scale type
 * stays CENTER_INSIDE and adjustViewBounds cannot be turned on.
 */
package com.fendeza.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fendeza.pro.R;

/**
 * Image view that draws its bitmap inside a circle with a border.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * The only supported scale type.
     */
    public static final ScaleType FIXED_SCALE_TYPE = ScaleType.CENTER_INSIDE;

    /**
     * The inner area left after border and padding on every side; the image is fitted into this
     * rectangle.
     */
    public final RectF drawableRect = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public final Paint borderPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint imagePaint = new Paint();

    public int borderColor = Color.BLACK;
    public float padding;
    public int borderWidth = 0;
    public Bitmap image;
    /**
     * The scaled image's top-left corner in view pixels, set by updateShader and reused by onDraw
     * as the clip inset.
     */
    public float imageOffsetX;
    public float imageOffsetY;

    public CircleImageView(Context context) {
        super(context);

        super.setScaleType(FIXED_SCALE_TYPE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // Do the shader-related setup.
        updateShader();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Border width and color come from styled attributes, with defaults of 0 pixels and black.
        TypedArray circleAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = circleAttrs.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = circleAttrs.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        circleAttrs.recycle();
        
        // android:padding is read as one value and applied inside the border on all four sides;
        // per-side paddings are not read here.
        TypedArray paddingAttr = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.padding});
        padding = paddingAttr.getDimensionPixelSize(0, 0);
        paddingAttr.recycle();

        super.setScaleType(FIXED_SCALE_TYPE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // Do the shader-related setup.
        updateShader();
    }

    public final Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Only a BitmapDrawable yields a bitmap. For any other drawable, image becomes null and
        // onDraw draws nothing.
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }

        return ((BitmapDrawable) drawable).getBitmap();
    }

    public final void updateShader() {
        // An image set from the layout arrives through the super constructor, before the paints
        // exist; the constructor calls this again once they do.
        if (imagePaint == null) {
            return;
        }
        // With no bitmap there is nothing to shade, so the view only redraws, which leaves it
        // without the old image.
        if (this.getDrawable() == null || image == null) {
            invalidate();
            return;
        }

        BitmapShader bitmapShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(bitmapShader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        float drawableWidth = this.getDrawable().getIntrinsicWidth();
        float drawableHeight = this.getDrawable().getIntrinsicHeight();

        // Example: a 200x200 view with border 4 and padding 6 gives a rectangle from 10 to 190 on
        // each axis, 180 pixels square.
        drawableRect.set(borderWidth + padding, borderWidth + padding, getWidth() - borderWidth - padding, getHeight() - borderWidth - padding);

        // Picks the largest scale that fits the whole drawable while keeping its aspect ratio. For
        // a 90x60 drawable in that 180 square, the scale is min(180/60, 180/90) = 2.
        float drawableMaxSize = Math.min(drawableRect.height() / drawableHeight, drawableRect.width() / drawableWidth);

        // Centres the scaled image in the rectangle. Tracing the example: the width becomes 180,
        // so X = 0 + 0.5 + 4 + 6 = 10.5; the height becomes 120, so Y = 30 + 0.5 + 10 = 40.5.
        imageOffsetX = (drawableRect.width() - drawableWidth * drawableMaxSize) * 0.5f + 0.5f + borderWidth + padding;
        imageOffsetY = (drawableRect.height() - drawableHeight * drawableMaxSize) * 0.5f + 0.5f + borderWidth + padding;

        shaderMatrix.reset();
        // The scale is set first and the translation is applied after it, so the offsets are in
        // view pixels, not bitmap pixels.
        shaderMatrix.setScale(drawableMaxSize, drawableMaxSize);
        shaderMatrix.postTranslate(imageOffsetX, imageOffsetY);
        bitmapShader.setLocalMatrix(shaderMatrix);

        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return FIXED_SCALE_TYPE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        //do nothing
        if (image == null) {
            return;
        }

        // The sizes are ints, so the division truncates before the result becomes a float. A
        // 200-pixel view with border 4 gives radius 98, and the stroke centred on that radius
        // reaches the view edge.
        float radius = Math.min((this.getHeight() - this.borderWidth) / 2, (this.getWidth() - this.borderWidth) / 2);

        // Integer division again: a width of 201 gives a centre of 100.
        float centerWidth = this.getWidth() / 2;
        float centerHeight = this.getHeight() / 2;

        canvas.drawCircle(centerWidth, centerHeight, radius, fillPaint);

        canvas.save();
        // The clamped shader repeats edge pixels past the image. Clipping to the image rectangle
        // keeps those pixels out of the circle, so in the example only rows 40.5 to 159.5 show the
        // image over the white disc.
        canvas.clipRect(imageOffsetX, imageOffsetY, this.getWidth() - imageOffsetX, this.getHeight() - imageOffsetY);
        canvas.drawCircle(centerWidth, centerHeight, radius, imagePaint);
        canvas.restore();

        // The border is drawn last so it sits over the edge of the image.
        canvas.drawCircle(centerWidth, centerHeight, radius, borderPaint);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false is accepted and not passed to super.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        image = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        image = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        image = getBitmapFromDrawable(this.getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears image, so onDraw draws nothing.
        image = (uri != null) ? getBitmapFromDrawable(this.getDrawable()) : null;
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type throws. CENTER_INSIDE is accepted without calling super, since both
        // constructors set it already.
        if (scaleType != FIXED_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
