/*
 * Draws a circular countdown indicator: a filled disc, a full ring around it, and an arc that
 * starts at twelve o'clock and sweeps clockwise in proportion to a 0 to 100 progress value. The
 * arc's color changes once progress is 25 or below. setProgress stores the clamped value and
 * requests a redraw, and onDraw recomputes the geometry from the view's current size each time.
 */
package authenticator.mobile.authenticator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ProgressPieView extends View {

    private Paint paint, paintFill;
    private int progress;

    public ProgressPieView(Context context) {
        super(context);
        init();
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // 3 dp converted to pixels for this screen; onDraw also subtracts this width from the
        // radius.
        paint.setStrokeWidth(dpToPx(3)); // Adjust the thickness as needed

        paintFill = new Paint();
        paintFill.setAntiAlias(true);
        paintFill.setStyle(Paint.Style.FILL);
    }

    public void setProgress(int progress) {
        // Clamps the value to 0..100, so 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate(); // Redraw the view
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius shrinks by the stroke width so the ring is not clipped at the view's edge; a
        // 200x100 px view with a 6 px stroke gives center (100, 50) and radius 44.
        int radius = Math.min(centerX, centerY) - (int) paint.getStrokeWidth();

        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paintFill.setColor(getResources().getColor(R.color.circle_bg));
        canvas.drawArc(rectF, 0, 360, false, paintFill);


        paint.setColor(getResources().getColor(R.color.circle_ring));
        canvas.drawArc(rectF, 0, 360, false, paint);



        // Above 25 uses circle_progress, and 25 or below uses circle_progress_finish; paint is
        // shared with the ring, so its color is set again before each draw.
        paint.setColor(progress>25? getResources().getColor(R.color.circle_progress) : getResources().getColor(R.color.circle_progress_finish));
        // Sweep in degrees: progress 50 gives 180, starting from -90, which is the top of the
        // circle.
        canvas.drawArc(rectF, -90, (progress * 360 / 100f), false, paint);


    }

    private float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return dp * displayMetrics.density;
    }
}
