/*
 * Shows an image fetched from a URL, backed by the shared cache from RemoteImageManger. setImage()
 * either shows a cached bitmap at once or starts a DownLoadImageTask. That task decodes and
 * resizes the stream in the background and stores the result in the cache. Back on the UI thread,
 * it re-enters setImage() if the cache still lacks the image. The fields imageUrl and retryCount
 * are shared by both paths: they discard results for URLs that are no longer current and cap
 * repeated attempts.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fentenix.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 支持远程加载的图片
 */
public class RemoteImageView extends ImageView
{

    /** 图片加载路径 */
    private String imageUrl;

    /** 默认图片 */
    private Integer defaultImage;

    /** 图片显示后设为可见的视图 */
    private View loadingView;

    /**
     * With 3, a URL that keeps failing is fetched at most four times: the first attempt plus three
     * retries.
     */
    private static int maxRetryCount = 3;

    private int retryCount;

    private WindowManager windowManager = null;

    /**
     * Target width in pixels for downloaded images; 0 means no resizing.
     */
    private int imageSize = 0;

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initSize(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSize(context);
    }

    public RemoteImageView(Context context)
    {
        super(context);
        initSize(context);
    }

    private void initSize(Context context)
    {
        imageSize = 0;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null)
        {
            // Three quarters of the shorter screen side in integer math: a 1080x1920 display gives
            // 1080*3/4 = 810.
            imageSize = Math.min(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight()) * 3 / 4;
        }
    }

    /**
     * 异步加载图片
     */
    public class DownLoadImageTask extends AsyncTask<String, Integer, String>
    {
        /**
         * Kept as a field so the finally block can close it whether or not decoding succeeded.
         */
        private InputStream inputStream = null;

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread and shows the placeholder while the download is in progress.
            if (defaultImage != null)
            {
                setImageResource(defaultImage);
            }

        }

        @Override
        protected String doInBackground(String... params)
        {
            String url = null;
            try
            {
                url = params[0];
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inInputShareable = true;
                options.inPurgeable = true;
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                inputStream = new URL(url).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (bitmap != null)
                {
                    if (imageSize != 0)
                    {
                        // decodeStream fills options.outWidth and outHeight with the decoded size.
                        bitmap = resizerBitmap(bitmap, imageSize, options.outWidth, options.outHeight);
                    }
                    // Only successful decodes reach the cache; after a failure nothing is stored
                    // and onPostExecute retries.
                    RemoteImageManger.getInstance().getImageCache().put(url, bitmap);
                }
            }
            catch (Exception e)
            {
                Logger.error("DownLoadImageTask---->doInBackground:" + e.getMessage());
            }
            finally
            {
                try
                {
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                }
                catch (IOException e)
                {
                    Logger.error("DownLoadImageTask---->doInBackground:" + e.getMessage());
                }

            }
            // Returns the URL rather than the bitmap; onPostExecute reads the bitmap back from the
            // cache.
            return url;
        }

        @Override
        protected void onPostExecute(String url)
        {

            // Skips results for a URL the view no longer shows, so a slow older download cannot
            // replace a newer image.
            if (url.equals(imageUrl))
            {
                Bitmap bitmap = RemoteImageManger.getInstance().getImageCache().get(url);
                if (bitmap != null)
                {
                    loadingView.setVisibility(View.VISIBLE);
                    setImageBitmap(bitmap);
                }
                else
                {
                    // A cache miss here means the download failed; calling setImage with the same
                    // URL counts as one retry.
                    setImage(url, loadingView);
                }
            }
        }

    }

    /**
     * 设置默认显示的资源图片
     * 
     * @param defaultImage
     */
    public void setDefaultImage(Integer defaultImage)
    {
        this.defaultImage = defaultImage;
    }

    /**
     * 加载显示图片 从缓存直接加载，不用启动异步线程
     * 
     * @param imageUrl
     */
    public void setImage(String imageUrl, View loadingView)
    {
        this.loadingView = loadingView;
        // A null or empty URL shows the default image, if one is set, and leaves imageUrl and
        // retryCount untouched.
        if (imageUrl == null || imageUrl.equals(""))
        {
            if (defaultImage != null)
            {
                setImageResource(defaultImage);
            }
            return;
        }

        // A repeat of the current URL increments retryCount and a new URL resets it to 0. For one
        // failing URL, downloads run at counts 0, 1, 2 and 3, and the next call sees 4 > 3 and
        // stops. A repeat call after a successful load also counts.
        if (this.imageUrl != null && this.imageUrl.equals(imageUrl))
        {
            retryCount++;
            if (retryCount > maxRetryCount)
            {
                return;
            }
        }
        else
        {
            this.imageUrl = imageUrl;
            retryCount = 0;
        }
        if (RemoteImageManger.getInstance().getImageCache().isCached(imageUrl))
        {
            setImageBitmap(RemoteImageManger.getInstance().getImageCache().get(imageUrl));
            this.loadingView.setVisibility(View.VISIBLE);
        }
        else
        {
            new DownLoadImageTask().execute(imageUrl);
        }

    }

    /**
     * Scales both axes by destWidth/oldWidth to keep the aspect ratio, so images narrower than
     * destWidth are enlarged; 1440x960 with destWidth 810 gives a factor of 0.5625 and an 810x540
     * bitmap.
     */
    public static Bitmap resizerBitmap(Bitmap bitmap, int destWidth, int oldWidth, int oldHeight)
    {

        float sw = (destWidth * 1.0f) / oldWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sw);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        return bitmap;
    }

}
