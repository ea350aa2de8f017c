// Stand-in for the Glide image loader (its served builds don't resolve here), for the one call the
// plug-in makes: Glide.with(context).load(drawable).into(imageView) shows the drawable in the view.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class Glide {

    private Drawable drawable;

    /**
     * The context is ignored and a new object is returned on each call. Glide's with returns a
     * RequestManager tied to the context's lifecycle.
     */
    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public void into(ImageView view) {
        // The drawable is set at once, with no caching or transformation. Glide's into clears the
        // view's earlier request and loads through its request pipeline, which can finish after
        // the call returns.
        view.setImageDrawable(drawable);
    }
}
