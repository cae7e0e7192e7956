// Stand-in for com.github.ornolfr:rating-view, which no registry here serves: a RatingBar that shows stars.
package com.github.ornolfr.ratingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class RatingView extends RatingBar {

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsIndicator(true);
    }
}
