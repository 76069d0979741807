/*
 * Records each touch gesture as a DrawMove with its own Paint, and repaints the first movesCount
 * moves on every onDraw. onTouchEvent creates a move on down, extends it on move and finishes it
 * on up. In TEXT mode the move is parked in textMove and the listener is asked for text, which
 * refreshLastText or cancelTextRequest then settles. undo and redo only shift the movesCount
 * boundary, and a new move discards the redo tail. createCapture renders the same content into a
 * bitmap.
 */
package com.ixvoto.nestforms.other.modules.drawview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvoto.nestforms.other.modules.drawview.enums.BackgroundScale;
import com.ixvoto.nestforms.other.modules.drawview.enums.BackgroundType;
import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingCapture;
import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingMode;
import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing surface: pen, line, arrow, rectangle, circle, eraser and text, each move kept
 * with its own paint so it can be undone and redone. Moves are painted on a layer above the
 * optional background image, so the eraser clears drawing only.
 */
public class DrawView extends View {

    /**
     * onAllMovesPainted is called after every onDraw, so it fires on each repaint, not once.
     */
    public interface OnDrawViewListener {
        void onStartDrawing();

        void onEndDrawing();

        void onClearDrawing();

        void onRequestText();

        void onAllMovesPainted();
    }

    /**
     * The Paint is built at touch-down from the settings of that moment, so later color, width or
     * style changes never restyle existing moves; only refreshLastText changes a stored text size.
     */
    private static class DrawMove {
        DrawingMode mode;
        DrawingTool tool;
        Paint paint;
        final Path path = new Path();
        /**
         * start is the touch-down point and end follows the latest move or up event; shapes use
         * only these two points, while PEN and ERASER draw the path.
         */
        float startX, startY, endX, endY;
        String text;
    }

    // moves[0, movesCount) are painted, the rest can be redone.
    private final List<DrawMove> moves = new ArrayList<>();
    private int movesCount;
    /**
     * Set only between a DRAW or ERASER touch-down and its up or cancel; move and up events are
     * not consumed while it is null.
     */
    private DrawMove currentMove;
    // The text move placed by the last touch in TEXT mode, until its text comes or it is cancelled.
    private DrawMove textMove;

    private int drawColor = Color.BLACK;
    private int drawWidth = 5;
    private float fontSize = 24;
    private Paint.Style paintStyle = Paint.Style.STROKE;
    private DrawingMode drawingMode = DrawingMode.DRAW;
    private DrawingTool drawingTool = DrawingTool.PEN;

    private Bitmap backgroundBitmap;
    private final RectF backgroundRect = new RectF();
    private boolean whiteCanvas;
    /**
     * Previous touch point, used as the control point of the next curve segment.
     */
    private float lastX, lastY;

    private OnDrawViewListener listener;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch forgets any text move still waiting for text; that move stays in the
                // list but draws nothing while its text is null.
                textMove = null;
                currentMove = newMove(x, y);
                // Added before the mode check, so a text move also truncates the redo history and
                // can be undone.
                addMove(currentMove);
                if (drawingMode == DrawingMode.TEXT) {
                    textMove = currentMove;
                    currentMove = null;
                    if (listener != null) listener.onRequestText();
                    // Returns before lastX, lastY and invalidate are updated, because a text move
                    // has nothing to draw until its text arrives.
                    return true;
                }
                if (listener != null) listener.onStartDrawing();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentMove == null) return false;
                // Curves to the midpoint of the previous and current points with the previous
                // point as control, which smooths the stroke: last (10,10), now (20,30) gives
                // control (10,10) and end (15,20).
                currentMove.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                currentMove.endX = x;
                currentMove.endY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentMove == null) return false;
                // A tap without movement still leaves a dot.
                boolean tap = x == currentMove.startX && y == currentMove.startY;
                // A zero-length segment may paint nothing, so a tap's end is moved 0.1 px in x.
                currentMove.path.lineTo(tap ? x + 0.1f : x, y);
                currentMove.endX = x;
                currentMove.endY = y;
                currentMove = null;
                invalidate();
                if (listener != null) listener.onEndDrawing();
                return true;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private DrawMove newMove(float x, float y) {
        DrawMove m = new DrawMove();
        m.mode = drawingMode;
        m.tool = drawingTool;
        m.startX = m.endX = x;
        m.startY = m.endY = y;
        m.path.moveTo(x, y);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setColor(drawColor);
        p.setStrokeWidth(drawWidth);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        // Only closed shapes follow the paint style; strokes are always outlined.
        boolean shape = drawingTool == DrawingTool.RECTANGLE || drawingTool == DrawingTool.CIRCLE;
        p.setStyle(drawingMode == DrawingMode.DRAW && shape ? paintStyle : Paint.Style.STROKE);
        // TEXT replaces the style with FILL so glyphs are solid, and takes the current fontSize.
        if (drawingMode == DrawingMode.TEXT) {
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(fontSize);
        } else if (drawingMode == DrawingMode.ERASER) {
            // CLEAR makes the covered pixels of the move layer transparent, so whatever was drawn
            // underneath shows through.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        m.paint = p;
        return m;
    }

    private void addMove(DrawMove move) {
        while (moves.size() > movesCount) moves.remove(moves.size() - 1);
        moves.add(move);
        movesCount++;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The background rectangle depends on the view size, which is 0 before layout, so it is
        // recomputed whenever the size changes.
        updateBackgroundRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        if (listener != null) listener.onAllMovesPainted();
    }

    private void drawContent(Canvas canvas) {
        if (whiteCanvas) canvas.drawColor(Color.WHITE);
        if (backgroundBitmap != null) canvas.drawBitmap(backgroundBitmap, null, backgroundRect, null);
        // Eraser moves clear pixels only on this layer; restoreToCount then blends the layer over
        // the white fill and background already drawn.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (int i = 0; i < movesCount; i++) drawMove(canvas, moves.get(i));
        canvas.restoreToCount(layer);
    }

    private void drawMove(Canvas canvas, DrawMove m) {
        Paint p = m.paint;
        if (m.mode == DrawingMode.TEXT) {
            // A text move whose text never arrived still counts for undo but draws nothing.
            if (m.text != null) canvas.drawText(m.text, m.startX, m.startY, p);
            return;
        }
        if (m.mode == DrawingMode.ERASER) {
            canvas.drawPath(m.path, p);
            return;
        }
        switch (m.tool) {
            case PEN:
                canvas.drawPath(m.path, p);
                break;
            case LINE:
                canvas.drawLine(m.startX, m.startY, m.endX, m.endY, p);
                break;
            case ARROW:
                canvas.drawLine(m.startX, m.startY, m.endX, m.endY, p);
                double angle = Math.atan2(m.endY - m.startY, m.endX - m.startX);
                // The head is at least 20 px long and grows with the stroke: width 10 gives 30 px.
                float head = Math.max(20, p.getStrokeWidth() * 3);
                // The two barbs point back from the tip at plus and minus 150 degrees from the
                // line direction.
                for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                    canvas.drawLine(m.endX, m.endY,
                            m.endX + (float) (head * Math.cos(angle + side)),
                            m.endY + (float) (head * Math.sin(angle + side)), p);
                }
                break;
            case RECTANGLE:
                canvas.drawRect(Math.min(m.startX, m.endX), Math.min(m.startY, m.endY),
                        Math.max(m.startX, m.endX), Math.max(m.startY, m.endY), p);
                break;
            case CIRCLE:
                // The touch-down point is the centre and the drag distance is the radius: dragging
                // from (0,0) to (30,40) gives radius 50.
                canvas.drawCircle(m.startX, m.startY, (float) Math.hypot(m.endX - m.startX, m.endY - m.startY), p);
                break;
        }
    }

    /**
     * Gives the drawing a white canvas, so a capture without a background is never an empty,
     * transparent image.
     */
    public void avoidEmptyBitmapError() {
        whiteCanvas = true;
        invalidate();
    }

    public void setBackgroundImage(Bitmap bitmap, BackgroundType type, BackgroundScale scale) {
        backgroundBitmap = bitmap;
        updateBackgroundRect();
        invalidate();
    }

    /**
     * CENTER_INSIDE: the image is centred and scaled down, never up, to fit the view.
     */
    private void updateBackgroundRect() {
        // With no bitmap, or before layout, the previous rectangle is kept.
        if (backgroundBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float bw = backgroundBitmap.getWidth();
        float bh = backgroundBitmap.getHeight();
        // Scale is capped at 1. A 400×200 bitmap in a 1000×500 view stays 400×200 at (300,150). In
        // a 200×200 view, s is 0.5, giving 200×100 at top 50.
        float s = Math.min(1f, Math.min(getWidth() / bw, getHeight() / bh));
        float left = (getWidth() - bw * s) / 2;
        float top = (getHeight() - bh * s) / 2;
        backgroundRect.set(left, top, left + bw * s, top + bh * s);
    }

    /**
     * Drops every move and the redo history; the background image stays only when keepBackground.
     */
    public void restartDrawing(boolean keepBackground) {
        moves.clear();
        movesCount = 0;
        currentMove = null;
        textMove = null;
        if (!keepBackground) backgroundBitmap = null;
        invalidate();
        if (listener != null) listener.onClearDrawing();
    }

    /**
     * Element 0 is the Bitmap of the drawing, cut to the background image when one is set.
     */
    public Object[] createCapture(DrawingCapture type) {
        // Both sides are at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which the view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Rendering goes through drawContent rather than onDraw, so the capture does not trigger
        // onAllMovesPainted.
        drawContent(new Canvas(bitmap));
        if (backgroundBitmap != null) {
            Rect r = new Rect();
            backgroundRect.round(r);
            // intersect clips the rectangle to the bitmap and returns false when they do not
            // overlap; in that case the full view-sized capture is returned.
            if (r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
                bitmap = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }
        return new Object[]{bitmap};
    }

    public boolean canUndo() {
        return movesCount > 0;
    }

    public void undo() {
        if (!canUndo()) return;
        // The undone move stays in the list so redo can restore it; a pending text move is
        // forgotten because it may now be hidden.
        movesCount--;
        textMove = null;
        invalidate();
    }

    public boolean canRedo() {
        return movesCount < moves.size();
    }

    public void redo() {
        if (!canRedo()) return;
        movesCount++;
        invalidate();
    }

    /**
     * Sets the text of the move placed by the last touch in TEXT mode; size -1 keeps the font size.
     */
    public void refreshLastText(String text, float size) {
        // Does nothing when no text move is pending, as after undo, a new DRAW touch or
        // restartDrawing.
        if (textMove == null) return;
        if (size != -1f) {
            // A new size also becomes the font size of later text moves.
            fontSize = size;
            textMove.paint.setTextSize(size);
        }
        textMove.text = text;
        invalidate();
        if (listener != null) listener.onEndDrawing();
    }

    /**
     * Removes the text move waiting for its text.
     */
    public void cancelTextRequest() {
        if (textMove == null) return;
        int index = moves.indexOf(textMove);
        // Removing the move shifts the later redo entries down one place, and the count drops to
        // match.
        if (index >= 0 && index < movesCount) {
            moves.remove(index);
            movesCount--;
        }
        textMove = null;
        invalidate();
        if (listener != null) listener.onEndDrawing();
    }

    public void setOnDrawViewListener(OnDrawViewListener listener) {
        this.listener = listener;
    }

    public int getDrawColor() {
        return drawColor;
    }

    /**
     * The color is used as given, alpha included.
     */
    public void setDrawColorWithAlpha(int color) {
        drawColor = color;
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setPaintStyle(Paint.Style paintStyle) {
        this.paintStyle = paintStyle;
    }

    public DrawingMode getDrawingMode() {
        return drawingMode;
    }

    public void setDrawingMode(DrawingMode drawingMode) {
        this.drawingMode = drawingMode;
    }

    public DrawingTool getDrawingTool() {
        return drawingTool;
    }

    public void setDrawingTool(DrawingTool drawingTool) {
        this.drawingTool = drawingTool;
    }
}
