/*
 * Callback that receives the BitmapResult of an image load through onResult.
 */
package app.image.callback;

import app.support.result.BitmapResult;

public interface ImageCallback {
    public void onResult(BitmapResult bitmapResult);
}
