/*
 * Custom view that tracks one finger over the grid, draws lines between the nodes reached plus a
 * trailing line to the finger, and colours both by the CallBack's answer. Touch events fill
 * selected, the ordered list of zero-based node indices, through reachNode. ACTION_UP turns that
 * list into a Password and stores the answer in result, which onDraw reads to pick drawables and
 * colours. Node centres and radius exist only after onSizeChanged, so touches before the first
 * layout match nothing useful.
 */
package authenticator.mobile.authenticator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of nodes, numbered 1 to 9 row by row, that the user links by drawing over them. Each
 * node reached is reported to the OnNodeTouchListener; when the finger lifts, the CallBack gets the
 * nodes in order and answers 1 to show the drawing as correct or 2 to show it as wrong. The
 * drawing stays until reset() or until the finish timeout passes.
 */
public class PatternLockView extends View {

    /**
     * Any other value a CallBack returns, including 0, draws with the normal colours.
     */
    private static final int CODE_PASSWORD_CORRECT = 1;
    private static final int CODE_PASSWORD_ERROR = 2;
    private static final int SIZE = 3;

    public interface OnNodeTouchListener {
        void onNodeTouched(int nodeId);
    }

    public interface CallBack {
        int onFinish(Password password);
    }

    /** The nodes of one drawing, as their ids ("1" to "9") in the order they were reached. */
    public static class Password {
        public List<String> liststring;

        Password(List<String> liststring) {
            this.liststring = liststring;
        }
    }

    /**
     * Zero-based indices 0 to 8 in the order reached; each appears at most once, because reachNode
     * skips indices already present.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final float[] nodeX = new float[SIZE * SIZE];
    private final float[] nodeY = new float[SIZE * SIZE];
    private float nodeRadius;
    private float fingerX, fingerY;
    private boolean drawing;
    private int result;
    /**
     * By default a finished drawing stays shown for 1000 ms before resetRunnable clears it.
     */
    private long finishTimeout = 1000;

    private Drawable nodeSrc, nodeHighlightSrc, nodeCorrectSrc, nodeErrorSrc;
    private int lineColor, lineCorrectColor, lineErrorColor;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnNodeTouchListener onNodeTouchListener;
    private CallBack callBack;
    /**
     * One Runnable instance is kept so that reset can cancel a pending delayed reset with
     * removeCallbacks; a new lambda each time would not match the posted one.
     */
    private final Runnable resetRunnable = this::reset;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PatternLockView);
        nodeSrc = a.getDrawable(R.styleable.PatternLockView_lock_nodeSrc);
        nodeHighlightSrc = a.getDrawable(R.styleable.PatternLockView_lock_nodeHighlightSrc);
        nodeCorrectSrc = a.getDrawable(R.styleable.PatternLockView_lock_nodeCorrectSrc);
        nodeErrorSrc = a.getDrawable(R.styleable.PatternLockView_lock_nodeErrorSrc);
        lineColor = a.getColor(R.styleable.PatternLockView_lock_lineColor, context.getColor(R.color.line_color));
        lineCorrectColor = a.getColor(R.styleable.PatternLockView_lock_lineCorrectColor, context.getColor(R.color.line_correct_color));
        lineErrorColor = a.getColor(R.styleable.PatternLockView_lock_lineErrorColor, context.getColor(R.color.line_error_color));
        // The default width is 4 dp in pixels, e.g. 8 px at density 2.
        linePaint.setStrokeWidth(a.getDimension(R.styleable.PatternLockView_lock_lineWidth,
                4 * getResources().getDisplayMetrics().density));
        a.recycle();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnNodeTouchListener(OnNodeTouchListener listener) {
        onNodeTouchListener = listener;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** How long a finished drawing stays shown, in milliseconds. */
    public void setFinishTimeout(long timeout) {
        finishTimeout = timeout;
    }

    /** Clears the drawing. */
    public void reset() {
        // Cancelling the pending reset first stops an old timeout from clearing a drawing that
        // begins after it.
        removeCallbacks(resetRunnable);
        selected.clear();
        drawing = false;
        result = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cells are square and the grid is centred in the longer side: for w=900 and h=1200,
        // cell=300, left=0, top=150 and radius=75, and index 4, the centre node, sits at (450,
        // 600).
        float cell = Math.min(w, h) / (float) SIZE;
        float left = (w - cell * SIZE) / 2, top = (h - cell * SIZE) / 2;
        nodeRadius = cell / 4;
        for (int i = 0; i < SIZE * SIZE; i++) {
            nodeX[i] = left + cell * (i % SIZE + 0.5f);
            nodeY[i] = top + cell * (i / SIZE + 0.5f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears any earlier drawing, including one still waiting for its
                // timeout.
                reset();
                drawing = true;
                reachNode();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    reachNode();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    reachNode();
                    // The lift position is tested once more before finishing, so a node under the
                    // lifting finger still counts.
                    finishDrawing();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        invalidate();
        return true;
    }

    private void reachNode() {
        for (int i = 0; i < SIZE * SIZE; i++) {
            // A node is reached within 1.5 radii of its centre, i.e. 0.375 of a cell, and centres
            // are a cell apart, so at most one node matches per event; nodes skipped between two
            // events are not added.
            if (!selected.contains(i) && Math.hypot(fingerX - nodeX[i], fingerY - nodeY[i]) <= nodeRadius * 1.5) {
                selected.add(i);
                if (onNodeTouchListener != null) {
                    // The listener receives the 1-based id, which is the index plus one.
                    onNodeTouchListener.onNodeTouched(i + 1);
                }
            }
        }
    }

    private void finishDrawing() {
        drawing = false;
        // Lifting without reaching any node calls nothing and schedules no reset, so the cleared
        // grid stays as it is.
        if (selected.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (int i : selected) {
            ids.add(String.valueOf(i + 1));
        }
        // Without a CallBack, result stays 0, so the nodes keep the highlight look until the
        // timeout.
        result = callBack != null ? callBack.onFinish(new Password(ids)) : 0;
        postDelayed(resetRunnable, finishTimeout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line colour follows result (1 correct, 2 error, anything else normal); the fallback
        // circles below reuse this paint's colour for selected nodes.
        linePaint.setColor(result == CODE_PASSWORD_CORRECT ? lineCorrectColor
                : result == CODE_PASSWORD_ERROR ? lineErrorColor : lineColor);
        for (int n = 1; n < selected.size(); n++) {
            int from = selected.get(n - 1), to = selected.get(n);
            canvas.drawLine(nodeX[from], nodeY[from], nodeX[to], nodeY[to], linePaint);
        }
        // The trailing segment to the finger is drawn only while the finger is down.
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(nodeX[last], nodeY[last], fingerX, fingerY, linePaint);
        }
        for (int i = 0; i < SIZE * SIZE; i++) {
            Drawable node = !selected.contains(i) ? nodeSrc
                    : result == CODE_PASSWORD_CORRECT ? nodeCorrectSrc
                    : result == CODE_PASSWORD_ERROR ? nodeErrorSrc : nodeHighlightSrc;
            if (node != null) {
                node.setBounds((int) (nodeX[i] - nodeRadius), (int) (nodeY[i] - nodeRadius),
                        (int) (nodeX[i] + nodeRadius), (int) (nodeY[i] + nodeRadius));
                node.draw(canvas);
            } else {
                // With no drawable for a state, a filled circle of half the node radius is drawn
                // instead; selected nodes take the current line colour.
                nodePaint.setColor(selected.contains(i) ? linePaint.getColor() : lineColor);
                canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius / 2, nodePaint);
            }
        }
    }
}
