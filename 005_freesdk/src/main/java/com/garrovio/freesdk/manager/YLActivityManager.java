/*
 * Keeps one lazily created, process-wide list of activities in the order they were added, and
 * every method is synchronized on that instance so adds, removals, lookups and finishes don't
 * interleave. Name-based lookups compare only simple class names, so classes with the same simple
 * name in different packages match each other. The last added entry counts as the current
 * activity. Finishing calls finish() but leaves entries in the list, so callers still need
 * remove() to drop them.
 */
package com.garrovio.freesdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity管理
 * 
 *
 */
public class YLActivityManager {
	
	private static YLActivityManager instance = null;
	private List<Activity> activities;
	
	private YLActivityManager(){
		activities = new ArrayList<Activity>();
	}
	
	public synchronized static YLActivityManager getInstance(){
		if (instance == null){
			instance = new YLActivityManager();
		}
		return instance;
	}

	/**
	 * 加入activity
	 * @param activity
     * @return true or false
     */
	public synchronized boolean add(Activity activity){
		// Null is rejected rather than stored; duplicates are accepted, so an activity added twice
		// needs two remove calls.
		if (activity != null){
			activities.add(activity);
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 移除activity
	 * @param activity
     * @return
     */
	public synchronized boolean remove(Activity activity){
		if (activity != null){
			return activities.remove(activity);
		}else {
			return false;
		}
	}
	
	/**
	 * 移除activity对象名称
	 * @param activityName
     * @return true or false
     */
	public synchronized boolean removeByName(Class<Activity> activityName){
		boolean isRemove = false;
		if (activityName != null){
			Iterator<Activity> iterator = activities.iterator();
			while (iterator.hasNext()){
				Activity activity = iterator.next();
				if (activity.getClass().getSimpleName().equals(activityName.getSimpleName())){
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the scan; every match is removed, not just the first.
					iterator.remove();
					isRemove = true;
				}
			}
		}
		return isRemove;
	}
	
	/**
	 * 获取activity数目
	 * @return
	 */
	public synchronized int getSize(){
		return activities.size();
	}
	
	/**
	 * 判断是否有activity
	 * @param activityName
     * @return true or false
     */
	public synchronized boolean isActivityRun(Class<Activity> activityName){
        if (activityName != null){
            for (Activity activity : activities){
                if (activity.getClass().getSimpleName().equals(activityName.getSimpleName())){
                    return true;
                }
            }
        }
		return false;
	}
	
	/**
	 * 获取Activity
	 * @return
	 */
	public synchronized Activity getCurrentActivity(){
		if (activities.size() != 0){
			// The most recently added activity is treated as current; for example, after adding A
			// and then B this returns B.
			return  activities.get(activities.size() - 1);
		}else {
			return null;
		}
	}
	
	/**
	 * finish全部activity
	 */
	public synchronized void finishAll(){
        for (Activity activity : activities){
            if (!activity.isFinishing()){
                activity.finish();
            }
        }
	}

    /**
     * 根据Activity名称关闭页面
     *
     * @param activity
     */
    public synchronized boolean finishActivity(Class<Activity> activity) {
        // True only if at least one matching activity was not already finishing and was finished
        // by this call.
        boolean isFinish = false;
        for (Activity sty: activities) {
            if (sty.getClass().getSimpleName().equals(activity.getSimpleName())) {
                if (!sty.isFinishing()) {
                    sty.finish();
                    isFinish = true;
                }
            }
        }
        return isFinish;
    }
}
