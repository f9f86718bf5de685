/*
 * Draws a four-level volume indicator: an empty background image, with either the full image or
 * one of two circular crops of it on top. init decodes both drawables and computes the Low and
 * Medium crops once. setVolume stores the level and invalidates, and onDraw scales the chosen
 * bitmaps from their own bounds into the view rectangle that onSizeChanged keeps.
 */
package com.jalrirex.sos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalrirex.sos.R;

public class SoundVolumeView extends View {
    public enum Volume {None, Low, Medium, High }
    private Volume _volume;
    private Bitmap _bmpBackground;
    private Bitmap _bmpHigh;
    private Bitmap _bmpMedium;
    private Bitmap _bmpLow;
    private Rect _rectBackground;
    private Rect _rectFront;
    private Rect _rectView;
    private Paint _paint;

    public SoundVolumeView(Context context) {
        super(context);
        init();
    }
    public SoundVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        System.out.println("test SoundView");
        setWillNotDraw(false);
        init();
    }

    public void setVolume(Volume vol) {
        _volume = vol;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(_bmpBackground, _rectBackground, _rectView, _paint);
        // None draws only the background.
        switch (_volume) {
            case High:{
                canvas.drawBitmap(_bmpHigh, _rectFront, _rectView, _paint);
            } break;
            case Medium:{
                canvas.drawBitmap(_bmpMedium, _rectFront, _rectView, _paint);
            } break;
            case Low:{
                canvas.drawBitmap(_bmpLow, _rectFront, _rectView, _paint);
            } break;
            default:break;
        }
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // Refreshed here because init runs before layout, when width and height are still 0.
        _rectView = new Rect(0, 0, this.getWidth(), this.getHeight());
    }

    private void init() {
        _volume = Volume.None;
        _bmpBackground = BitmapFactory.decodeResource(getResources(), R.drawable.voice_empty);
        _rectBackground = new Rect(0, 0, _bmpBackground.getWidth(), _bmpBackground.getHeight());

        _bmpHigh = BitmapFactory.decodeResource(getResources(), R.drawable.voice_full);
        // Low keeps a centred circle with a radius of 25% of the width, Medium 40%; for a 100 px
        // wide image that is 25 px and 40 px, while High draws the whole image.
        _bmpLow = getCircleCroppedBitmap(_bmpHigh, _bmpHigh.getWidth() * 0.25f);
        _bmpMedium = getCircleCroppedBitmap(_bmpHigh, _bmpHigh.getWidth() * 0.4f);

        // One source rect serves all three fronts, since the crops keep the full image size.
        _rectFront = new Rect(0, 0, _bmpHigh.getWidth(), _bmpHigh.getHeight());
        _paint = new Paint();

        _rectView = new Rect(0, 0, this.getWidth(), this.getHeight());
    }

    // Keeps only a centred circle of the given radius from the bitmap
    private Bitmap getCircleCroppedBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        // Integer division places the centre, so an odd width of 101 gives x = 50.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, radius, paint);
        // The opaque circle acts as a mask: SRC_IN keeps the bitmap's pixels only inside it and
        // leaves the rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
