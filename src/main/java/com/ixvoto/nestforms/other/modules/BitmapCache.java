/*
 * In-memory LRU cache of bitmaps keyed by source type plus key, capped at a quarter of the heap.
 */
package com.ixvoto.nestforms.other.modules;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {

   private LruCache<String, Bitmap> cache;

   BitmapCache() {
      final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

      // Budget and sizeOf both count KiB: a 256 MiB heap gives 262144 KiB, so bitmaps may fill
      // 65536 KiB.
      final int size = maxMemory / 4;

      cache = new LruCache<String, Bitmap>(size) {
         @Override
         protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
         }
      };
   }

   void addBitmapToMemoryCache(String key, Bitmap bitmap, BitmapType t) {
      if (getBitmapFromMemCache(key, t) == null) {
         // The type prefix keeps DBabc apart from SERVERabc; an existing entry is not replaced.
         cache.put(String.valueOf(t) + key, bitmap);
      }
   }

   Bitmap getBitmapFromMemCache(String key, BitmapType t) {
      return cache.get(String.valueOf(t) + key);
   }

   void removeBitmapFromMemCache(String key, BitmapType t) {
      cache.remove(t + key);
   }

   public enum BitmapType {
      DB, SERVER, RES, ROUNDED, BRAND_LOGO
   }
}
