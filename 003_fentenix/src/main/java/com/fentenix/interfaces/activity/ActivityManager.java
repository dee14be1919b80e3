package com.fentenix.interfaces.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 管理支付过程中打开的页面
 *
 */
public class ActivityManager
{

	private static ActivityManager instance;

	public static ActivityManager getInstance()
	{
		if (instance == null)
		{
			instance = new ActivityManager();
		}

		return instance;
	}

	/**
	 * 存储当前新打开页面的对象
	 */
    public static List<Activity> listActivity = new ArrayList<Activity>();

	/**
	 * 添加页面
	 */
	public void addActivity(Activity activity)
	{
		// Null and duplicate entries are accepted; the finish loops skip nulls.
		listActivity.add(activity);
	}

	/**
	 * 销毁所有页面
	 */
	public void finishAllActivity()
	{
		if (listActivity != null)
		{
			for (Activity activity : listActivity)
			{
				if (activity != null)
				{
					activity.finish();
				}
			}

			// The singleton is reset and the finished pages are dropped from listActivity.
			listActivity.clear();
			instance = null;
		}
	}

    /**
     * 销毁除PayHubActivity以外的页面
     */
    public void finishToPayHub(){
        finishAllExcept("com.fentenix.ui.activity.normalpay.PayHubActivity");
    }

    /**
     * 充值成功后返回个人中心: 销毁除个人中心和 (002) 收银台以外的页面, 未打开个人中心时即回到收银台
     */
    public void finishToPersonCenter(){
        finishAllExcept("com.fentenix.ui.activity.PersonCenterActivity", "com.fentenix.ui.activity.PayHubActivity");
    }

    private void finishAllExcept(String... kept){
        if (listActivity != null)
        {
            Iterator<Activity> it = listActivity.iterator();
            while (it.hasNext())
            {
                Activity activity = it.next();
                // Matched by class name string, so renaming or moving a kept page changes which
                // pages survive; pages already finishing are skipped.
                if (activity != null && !activity.isFinishing()
                        && !Arrays.asList(kept).contains(activity.getClass().getName()))
                {
                    activity.finish();
                }
                if (activity == null || activity.isFinishing())
                {
                    it.remove();
                }
            }
        }
    }
}
