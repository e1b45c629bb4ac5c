/* Stand-in for the FloatingView library (see FloatingView): the floating icon. */
package com.imuxuan.floatingview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener listener;

    /**
     * Cannot be dragged, unlike the library's icon.
     */
    public FloatingMagnetView(Context context, int icon) {
        super(context);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        addView(image);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(FloatingMagnetView.this);
                }
            }
        });
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }
}
