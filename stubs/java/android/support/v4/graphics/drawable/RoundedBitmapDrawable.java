// Small replacement for the support library's RoundedBitmapDrawable (android.support.v4.graphics.drawable):
// draws the bitmap over its bounds, or center-cropped into a circle after setCircular(true).
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final BitmapShader shader;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int width, height;
    private boolean circular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        // With no Resources this uses the bitmap's raw size, whereas the support library scales it
        // to the default 160 dpi.
        int density = res != null ? res.getDisplayMetrics().densityDpi : 0;
        width = bitmap == null ? -1 : density > 0 ? bitmap.getScaledWidth(density) : bitmap.getWidth();
        height = bitmap == null ? -1 : density > 0 ? bitmap.getScaledHeight(density) : bitmap.getHeight();
        shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    public void setCircular(boolean circular) { this.circular = circular; invalidateSelf(); }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (bitmap == null || r.isEmpty()) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight(), side = Math.min(r.width(), r.height());
        Matrix m = new Matrix();
        if (circular) {
            float s = side / Math.min(bw, bh);
            m.setScale(s, s);
            m.postTranslate(r.exactCenterX() - bw * s / 2, r.exactCenterY() - bh * s / 2);
        } else {
            m.setScale(r.width() / bw, r.height() / bh);
            m.postTranslate(r.left, r.top);
        }
        shader.setLocalMatrix(m);
        if (circular) canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), side / 2, paint);
        else canvas.drawRect(r, paint);
    }

    @Override
    public int getIntrinsicWidth() { return width; }

    @Override
    public int getIntrinsicHeight() { return height; }

    @Override
    public void setAlpha(int alpha) { paint.setAlpha(alpha); invalidateSelf(); }

    @Override
    public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); invalidateSelf(); }

    /**
     * This always reports translucent, whereas the support library can report opaque for a
     * full-alpha, non-circular bitmap without alpha or rounded corners.
     */
    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
