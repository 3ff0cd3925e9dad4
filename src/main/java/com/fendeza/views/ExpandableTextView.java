/*
 * Shows text cut down to fit a collapsedHeight attribute, with an expand icon below it, and
 * switches between short and full text on click. fullText holds the complete text. Each onMeasure
 * restores it and measures; if the result is taller than collapsedHeight, it swaps in a shortened
 * copy ending in "..." and measures again. A collapsedHeight left at its Integer.MAX_VALUE default
 * turns collapsing off.
 */
package com.fendeza.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.fendeza.pro.R;


public class ExpandableTextView extends AppCompatTextView {
    public final int collapsedHeight;
    public CharSequence fullText;
    public boolean expanded = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height limit and text are reset before every measure, so truncation always starts
        // from the full text and not from an earlier shortened copy.
        setMaxHeight(Integer.MAX_VALUE);
        setText(fullText);

        // Expanded or non-collapsible text is measured as it is; only the expanded case switches
        // to the collapse icon.
        if (collapsedHeight == Integer.MAX_VALUE || expanded) {
            if (expanded) {
                setExpandIcon(false);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Text that already fits is left whole and is not clickable.
        if (getMeasuredHeight() <= collapsedHeight) {
            setClickable(false);
            return;
        }

        setClickable(true);

        Drawable drawable =  getResources().getDrawable(R.drawable.ic_expand_black_24dp);
        int iconHeight = drawable.getIntrinsicHeight();

        // Example: with collapsedHeight 200, top and bottom padding of 8 each, a 48-pixel icon and
        // a line height of 24, the visible height is 136 and maxLines is 5 (integer division). At
        // least one line is always kept.
        int visibleHeight = collapsedHeight - getPaddingBottom() - getPaddingTop() - iconHeight;
        int maxLines = visibleHeight / getLineHeight();
        if (maxLines < 1) {
            maxLines = 1;
        }
        // The character offset where the last kept line ends, taken from the layout of the
        // full-text measure just above.
        int lineEnd = getLayout().getLineEnd(maxLines - 1);

        // Example: a lineEnd of 180 keeps substring(0, 176) before trimming and appending "...". A
        // result below zero is clamped to 0.
        int end = lineEnd - 4; // cut a few more characters
        if (end < 0) {
            end = 0;
        }
        setText(fullText.toString().substring(0, end).trim() + "...");

        setMaxLines(maxLines);
        setExpandIcon(true);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        collapsedHeight = ta.getDimensionPixelSize(R.styleable.ExpandableTextView_collapsedHeight, Integer.MAX_VALUE);
        ta.recycle();

        // When no background is given, the theme's selectable item background is used, so clicks
        // show feedback.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background});
        if(a.getDrawable(0) == null) {
            TypedArray b = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            setBackgroundDrawable(b.getDrawable(0));
            b.recycle();
        }
        a.recycle();

        // Captures text set from layout attributes. Later changes must go through
        // setExpandableText, or onMeasure will put this text back.
        fullText = getText();
        setOnClickListener((v) -> {
            //toggle between collapsed and expanded text
            expanded = !expanded;
            // requestLayout leads to onMeasure, which does the actual switch between short and
            // full text.
            requestLayout();
        });
    }

    public final void setExpandIcon(boolean showExpandIcon) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics());

        Drawable drawable;
        if (showExpandIcon)
            drawable = getResources().getDrawable(R.drawable.ic_expand_black_24dp);
        else
            drawable = getResources().getDrawable(R.drawable.ic_collapse_black_24dp);

        // Places the icon so its right edge is 10dp left of the horizontal centre. It uses the
        // last measured width; in the expanded branch, that width comes from the previous measure.
        int offset = (getMeasuredWidth() / 2)
                - drawable.getIntrinsicWidth()
                - padding;

        drawable.setBounds(offset, 0, offset + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(null, null, null, drawable);
        setCompoundDrawablePadding(0);
    }

    public void setExpandableText(CharSequence text) {
        setText(text);
        fullText = text;
    }
}
