/*
 * Runs a subclass's runInBackground on a newly started HandlerThread. execute first calls
 * onPreExecute on the caller's thread and then posts the work. The Callback passed in sends the
 * result to onPostExecute.
 */
package com.fentenix.interfaces;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 在后台线程中执行任务，作用与AsyncTask类似但有区别
 * 
 * @param <Params>
 * @param <Result>
 */
public abstract class AbstractAsyncTask<Params, Result> {

	protected Activity context;

	public AbstractAsyncTask<Params, Result> setContext(Activity act)
	{
		this.context = act;
		return this;
	}

	protected abstract void runInBackground(Callback<Result> callback);

	protected void onPreExecute()
	{

	}

	protected void onPostExecute(Result result)
	{

	}

	public void execute(final Params... params)
	{
		onPreExecute();
		HandlerThread thread = new HandlerThread("payhub_thread");
		thread.start();
		Handler workHandler = new Handler(thread.getLooper());
		workHandler.post(new Runnable() {
			@Override
			public void run()
			{
				runInBackground(new Callback<Result>() {

					@Override
					public void onCallback(Result result)
					{
						// There is no thread switch here, so onPostExecute runs on whichever
						// thread calls onCallback.
						onPostExecute(result);
					}
				});
			}
		});

	}

	public static interface Callback<Result> {
		void onCallback(Result result);
	}
}
