// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer), whose renderer
// is native code that cannot load here. Written from the app's callers only: it keeps the source
// given to fromFile/fromAsset and, once loaded, draws a plain page with the source's name on it.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    /** Loads one source into the view when load() is called. */
    public class Configurator {
        private final String source;

        private Configurator(String source) {
            this.source = source;
        }

        public void load() {
            loadedSource = source;
            invalidate();
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String loadedSource;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file.getAbsolutePath());
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loadedSource == null) {
            return;
        }
        int margin = getWidth() / 20;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getResources().getDisplayMetrics().density * 14);
        canvas.drawText(new File(loadedSource).getName(), margin * 2, margin * 2 + paint.getTextSize(), paint);
    }
}
