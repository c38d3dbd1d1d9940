/*
 * A span that replaces its text with the same characters drawn with an outline. draw paints the
 * range twice at the baseline, first as a stroke in strokeColor at strokeWidth pixels, then filled
 * in the paint's own color on top, so only the outer part of the stroke stays visible. getSize
 * reports the paint's font metrics and the plain text width, so the line is laid out as if the
 * text had no outline.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final
class OutlinedTextSpan
extends ReplacementSpan
{
    public final
    int strokeColor;
    public final
    int strokeWidth;

    public
    OutlinedTextSpan(
        final int strokeColor,
        final int strokeWidth
    )
    {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }


    @Override
    public final void
    draw(
        final @NonNull Canvas canvas,

        final @NonNull CharSequence text,

        final int                   text$start,

        final int                   text$end,

        final float                 x,
        final int                   y_top,

        final int                   y,
        final int                   y_bottom,

        final @NonNull Paint        paint
    )
    {
        // The caller's color is saved here because the paint is shared, and it is restored for the
        // fill pass.
        final int color = paint.getColor();

        // BEGIN draws of the stroke
        paint.setColor( strokeColor );
        paint.setStyle( Paint.Style.STROKE  );
        paint.setStrokeWidth( strokeWidth );

        // The stroke pass must come first, because the fill drawn after it covers the inner half
        // of the outline.
        canvas.drawText( text, text$start, text$end, x, y, paint );
        // END   draws of the stroke

        // BEGIN draws of the filled text
        paint.setColor( color );
        // The stroke width set above is left on the paint, but FILL style ignores it.
        paint.setStyle( Paint.Style.FILL  );

        canvas.drawText( text, text$start, text$end, x, y, paint );
        // END   draws of the filled text
    }

    @Override
    public final int
    getSize(
        final @NonNull Paint             paint,

        final @NonNull CharSequence      text,

        final int                        text$start,
        final int                        text$end,
        final @Nullable Paint.FontMetricsInt fm
    )
    {
        // Copies all five metrics so the span keeps the line height of unspanned text. fm may be
        // null when the layout only needs the width. The returned width is the measured text cut
        // to int, with nothing added for the stroke.
        if ( null != fm  &&  null != paint.getFontMetricsInt() )
        {
            /* FontMetrics */
            fm.bottom  = paint.getFontMetricsInt().bottom;
            fm.top     = paint.getFontMetricsInt().top;
            fm.ascent  = paint.getFontMetricsInt().ascent;

            fm.descent = paint.getFontMetricsInt().descent;
            fm.leading = paint.getFontMetricsInt().leading;
        }

        /* (int) Width */
        return (int) paint.measureText( text.toString().substring( text$start, text$end ) );
    }
}
