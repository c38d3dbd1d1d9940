/*
 * Draws one line per entry of carouselItems onto a RecyclerView canvas, setting the paint's stroke
 * width from a dimension resource and resetting its color before each line. The list starts empty
 * and unmodifiable, so nothing is drawn until the field is reassigned.
 */
package app.carousel.debug;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.sybenia.cryptowidget.R;

import j1.f1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends f1_2 {

    /**
     * One paint is shared by every drawn line, and each draw pass overwrites the width and color
     * set in the constructor.
     */
    public final Paint linePaint = new Paint();
    public List carouselItems = Collections.unmodifiableList(new ArrayList<>());

    public CarouselDebugDecoration() {
        linePaint.setStrokeWidth((float) 5.0D);
        linePaint.setColor(Color.MAGENTA);
    }

    @Override
    public final void h(Canvas canvas, RecyclerView parent) {
        // The width is read from resources on every call and replaces the width of 5 set in the
        // constructor.
        linePaint.setStrokeWidth(parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));

        // An empty list draws nothing, and each element is cast to CarouselItem, so any other
        // element type throws ClassCastException.
        for (Object element : carouselItems) {
            CarouselItem item = (CarouselItem) element;
            int color = c0.a_2.b(Color.MAGENTA, (float) 0.0D, Color.BLUE);
            linePaint.setColor(color);
            item.getClass();
            float left = ((CarouselLayoutManager) parent.getLayoutManager()).H();
            float top = 0.0F;
            item.getClass();
            // Both casts assume the RecyclerView's layout manager is a CarouselLayoutManager, and
            // any other kind throws ClassCastException.
            CarouselLayoutManager manager = (CarouselLayoutManager) parent.getLayoutManager();
            float bottom = (manager.o - (manager.E()));

            canvas.drawLine(top, left, top, bottom, linePaint);
        }
    }

}
