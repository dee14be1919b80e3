/*
 * Receives the results of asynchronous icon loads for pay-type rows and applies them on the UI
 * thread of the adapter's context, which must be an Activity for the cast to succeed. A failed
 * load changes nothing. A loaded bitmap is set only if the row's ImageView still carries the
 * requested URL as its tag.
 */
package com.fentenix.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fentenix.imageloader.ImageLoader;

class PayTypeIconLoadCallback implements ImageLoader.ImageCallback
{
    final PayTypeListView.PayTypeListAdapter adapter;

    PayTypeIconLoadCallback(PayTypeListView.PayTypeListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoadFailed(ImageView imgView, String imgUrl, ImageLoader.ImageLoadError error)
    {
        ((Activity)adapter.context).runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
            }
        });
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap, final ImageView imgView, final String imgUrl)
    {
        ((Activity)adapter.context).runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                // 只在控件仍对应该地址时设置图片
                if(imgView.getTag() != null && imgUrl.equals(imgView.getTag()))
                    imgView.setImageBitmap(bitmap);
            }
        });
    }
}
