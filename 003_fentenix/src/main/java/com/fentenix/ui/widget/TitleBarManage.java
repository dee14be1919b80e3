/*
 * Drives an already inflated title bar. The constructor looks up its master and sub title texts,
 * its left and right image buttons and the bar layout by resource name through ResourceHelper. The
 * setters then change those views' text, background drawable, visibility and click handling. The
 * view passed in must contain all five ids, because every method uses the found views directly.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.ui.resource.ResourceHelper;

public class TitleBarManage
{
    /** 父类标题栏 */
    private TextView masterTitleView;

    /** 子类标题栏 */
    private TextView subTitleView;

    /** 左侧按钮 */
    private ImageView leftImageView;

    /** 右侧按钮 */
    private ImageView rightImageView;

    /** 标题栏布局 */
    private RelativeLayout titleBarLayout;

    private Context context;

    /** 长按事件 */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
    {

        @Override
        public boolean onLongClick(View v)
        {
            return false;
        }
    };

    /**
     * 构造函数
     * 
     * @param context Context
     * @param view 标题栏布局
     */
    public TitleBarManage(Context context, View view)
    {
        this.context = context;
        
        masterTitleView = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_left_title_master"));
        subTitleView = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_left_title_sub"));
        leftImageView = (ImageView)view.findViewById(ResourceHelper.getId(context, "iv_left_button_back"));
        rightImageView = (ImageView)view.findViewById(ResourceHelper.getId(context, "iv_right_button_aipay"));
        titleBarLayout = (RelativeLayout) view.findViewById(ResourceHelper.getId(context, "title_bar_layout_back"));
        
        // An empty click listener makes the bar clickable, so taps on it are consumed rather than
        // reaching views underneath.
        titleBarLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                
            }
        });
    }

    /**
     * 设置父类标题
     * 
     * @param resId R.string
     */
    public void setMasterTitle(int resId)
    {
        masterTitleView.setText(resId);
    }

    /**
     * 设置子类标题
     * 
     * @param resId R.string
     */
    public void setSubTitle(int resId)
    {
        subTitleView.setText(resId);
    }

    /**
     * 设置父类标题
     * 
     * @param title String
     */
    public void setMasterTitle(String title)
    {
        masterTitleView.setText(title);
    }

    /**
     * 设置子类标题
     * 
     * @param title String
     */
    public void setSubTitle(String title)
    {
        subTitleView.setText(title);
    }

    /**
     * 设置左侧按钮
     * 
     * @param resId R.drawable
     * @param visible int
     */
    public void setLeftImageView(int resId, int visible)
    {
        // Visibility is applied first and the drawable changes only when visible is View.VISIBLE,
        // so INVISIBLE or GONE keep the previous background; the drawable is set as the
        // background, not as the image source.
        leftImageView.setVisibility(visible);
        if (visible == View.VISIBLE)
        {
            leftImageView.setBackgroundResource(resId);
        }
    }

    /**
     * 设置左侧返回按钮为可见
     * 
     * @param listener OnClickListener
     */
    public void setLeftToBack(View.OnClickListener listener)
    {
        // Shows the button without changing its drawable, so the back icon comes from the layout
        // or from an earlier setLeftImageView call.
        leftImageView.setOnClickListener(listener);
        leftImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧按钮
     * 
     * @param resId R.drawable
     * @param visible int
     */
    public void setRightImageView(int resId, int visible)
    {
        // Follows the same rule as setLeftImageView: only VISIBLE replaces the background
        // drawable.
        rightImageView.setVisibility(visible);
        if (visible == View.VISIBLE)
        {
            rightImageView.setBackgroundResource(resId);
        }
    }
}
