/*
 * Fades out a view after an empty background step. doInBackground returns null at once, then
 * onPostExecute runs on the main thread and fades the view from opaque to transparent over one
 * second.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class SplashAsyncTask  extends AsyncTask<View, Long, Bitmap> {

    /**
     * The view given to the constructor is the one animated. Views passed to execute are ignored.
     */
    private final View view;

    public SplashAsyncTask(View view) {
        this.view = view;
    }

    @Override
    protected Bitmap doInBackground(View... imageViews) {
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result){
        super.onPostExecute(result);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter, the view would snap back to full opacity when the fade ends.
                // Setting it GONE hides it for good and frees its layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(alphaAnimation);
    }
}
