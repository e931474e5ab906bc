/* Stand-in for CircularProgressIndicator (antonkozyriatskyi.circularprogressindicator), which is not served here: a View keeping progress, max and the text adapter; it draws the progress arc and its text. */
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {
    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private double progress;
    private double maxProgress = 100.0;
    private ProgressTextAdapter progressTextAdapter = value -> String.valueOf((int) value);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularProgressIndicator(Context context) { super(context); }

    /**
     * Only View reads these attributes here. The library's view also reads its own styled
     * attributes, such as colors and stroke widths, so values set in a layout change nothing and
     * the colors drawn below stay fixed.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setProgress(double current, double max) {
        progress = current;
        maxProgress = max;
        invalidate();
    }

    public double getProgress() { return progress; }

    public double getMaxProgress() { return maxProgress; }

    public void setProgressTextAdapter(ProgressTextAdapter adapter) {
        progressTextAdapter = adapter;
        invalidate();
    }

    /** The text shown in the middle, as the adapter makes it from the progress. */
    public String getProgressText() { return progressTextAdapter.formatText(progress); }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float stroke = size / 10f;
        RectF oval = new RectF(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0f, 360f, false, paint);
        paint.setColor(0xFF3F51B5);
        float sweep = maxProgress > 0 ? (float) (360.0 * progress / maxProgress) : 0f;
        canvas.drawArc(oval, -90f, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF000000);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getProgressText(), size / 2f, size / 2f + size / 12f, paint);
    }
}
