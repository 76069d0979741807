/*
 * Decodes the image for a FileNest off the UI thread through StorageFunctions, passing it the
 * target view, then shows the bitmap on that view.
 */
package com.ixvoto.nestforms.other.modules;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixvoto.nestforms.domain.model.FileNest;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions;

public class LoadImageViewAsync extends AsyncTask<FileNest, Void, Bitmap> {

   private ImageView imageView;

   public LoadImageViewAsync(ImageView imageView) {
      this.imageView = imageView;
   }

   @Override
   protected Bitmap doInBackground(FileNest... param) {
      return StorageFunctions.getImageViewFile(param[0], imageView);
   }

   @Override
   protected void onPostExecute(Bitmap result) {
      if (result != null) {
         // A bitmap shorter than the view's layout height is centered without upscaling;
         // MATCH_PARENT and WRAP_CONTENT are negative, so they never meet this test. A null result
         // leaves the view untouched.
         if (result.getHeight() < imageView.getLayoutParams().height) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
         }
         imageView.setImageBitmap(result);
         super.onPostExecute(result);
      }
   }

}
