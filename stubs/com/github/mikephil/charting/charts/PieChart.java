// Stand-in for MPAndroidChart 2's com.github.mikephil.charting.charts.PieChart: a view that keeps its data
// and draws it plainly, one slice per entry in the data set's colours (values on the slices when enabled),
// a hole with the centre text, or the no-data text when there is nothing to show. animateY: the stand-in
// shows the final state at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.components.Legend;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private CharSequence centerText = "";
    private String description = "";
    private String noDataText = "No chart data available.";
    private boolean holeTransparent;
    private boolean rotationEnabled = true;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public PieData getData() { return data; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; invalidate(); }

    public CharSequence getCenterText() { return centerText; }

    public void setDescription(String text) { description = text; invalidate(); }

    public void setNoDataText(String text) { noDataText = text; invalidate(); }

    public void setHoleColorTransparent(boolean transparent) { holeTransparent = transparent; invalidate(); }

    /**
     * The flag is stored but nothing reads it, since this view handles no touches; in
     * MPAndroidChart it lets the user spin the pie by dragging.
     */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public Legend getLegend() { return legend; }

    public void animateY(int durationMillis) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        PieDataSet set = data == null ? null : data.getDataSet();
        float sum = set == null ? 0 : set.getYValueSum();
        if (sum <= 0) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(noDataText, w / 2, h / 2, paint);
            return;
        }
        float radius = Math.min(w, h) / 2;
        // Slices form a ring of half the radius around the hole.
        float ring = radius * 0.75f;
        RectF box = new RectF(w / 2 - ring, h / 2 - ring, w / 2 + ring, h / 2 + ring);
        float angle = 270;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForXIndex(i);
            if (entry == null) continue;
            float sweep = 360f * entry.getVal() / sum;
            paint.setColor(set.getColor(i));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 2);
            canvas.drawArc(box, angle, sweep, false, paint);
            paint.setStyle(Paint.Style.FILL);
            if (set.drawValuesEnabled() && entry.getVal() > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                paint.setColor(data.getValueTextColor());
                canvas.drawText(String.valueOf(entry.getVal()), (float) (w / 2 + Math.cos(mid) * ring),
                        (float) (h / 2 + Math.sin(mid) * ring), paint);
            }
            angle += sweep;
        }
        if (!holeTransparent) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(w / 2, h / 2, radius / 2, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawText(centerText.toString(), w / 2, h / 2, paint);
        if (description != null && description.length() > 0) canvas.drawText(description, w / 2, h - 4, paint);
    }
}
