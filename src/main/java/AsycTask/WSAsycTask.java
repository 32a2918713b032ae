/*
 * Wraps AsyncTask so that a caller-supplied execute callback runs on the background thread while a
 * ProgressDialog is shown. onPreExecute builds and shows the dialog from resource IDs or strings.
 * doInBackground delegates to the execute callback and keeps any thrown exception in a field.
 * onPostExecute dismisses the dialog and then calls either the completion callback or the
 * exception callback. Cancelling the dialog cancels the task, and onCancelled dismisses the
 * dialog.
 */
package AsycTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 
 * 类描述：异步类 方便网络请求时候，同时显示对话框
 * 
 */
public class WSAsycTask<T, P, R> extends AsyncTask<T, P, R>
{

	/**
	 * Used both to create the dialog and to turn msgRscID into text.
	 */
	private Context pContext;
	private ProgressDialog dialog;
	/**
	 * Zero means no resource was given, so onPreExecute falls back to msgString and then to a
	 * fixed default message. A nonzero resource ID wins over a string.
	 */
	private int msgRscID = 0;
	private CharSequence msgString = null;
	/**
	 * Passed straight to setProgressStyle, where 0 is the spinner style. Only STYLE_HORIZONTAL
	 * makes onProgressUpdate move the bar.
	 */
	private int styleID = 0;
	private int titleRscID = 0;
	private CharSequence titleString = null;

	/**
	 * 回调执行任务
	 */
	private WSTaskExcuteCallBack<T, P, R> excute;

	/**
	 * 回调数据加载成功
	 */
	private WSTaskCompletedCallBack<R> complete;

	/**
	 * 回调异常
	 */
	private WSTaskExceptionCallBack<Exception> exception;

	/**
	 * Set on the background thread when the execute callback throws, and read in onPostExecute to
	 * pick which callback runs. It stays null on success.
	 */
	private Exception e;

	/**
	 * 默认是不确定进度条 可以传type styleID =ProgressDialog.STYLE_HORIZONTAL 是确定进度条
	 * 
	 * @param pContext
	 * @param titleRscID
	 * @param msgRscID
	 * @param styleID
	 * @param excute
	 * @param complete
	 */
	public WSAsycTask(Context pContext, int titleRscID, int msgRscID, int styleID,
			WSTaskExcuteCallBack<T, P, R> excute, WSTaskCompletedCallBack<R> complete)
	{
		this.pContext = pContext;
		this.titleRscID = titleRscID;
		this.msgRscID = msgRscID;
		this.styleID = styleID;
		this.complete = complete;
		this.excute = excute;

	}

	/**
	 * styleID //ProgressDialog.STYLE_SPINNER
	 * @param pContext
	 * @param titleRscID
	 * @param msgRscID
	 * @param excute
	 * @param complete
	 */
	public WSAsycTask(Context pContext, int titleRscID, int msgRscID, WSTaskExcuteCallBack<T, P, R> excute,
                      WSTaskCompletedCallBack<R> complete)
	{
		// Leaves styleID at 0, so the dialog uses the spinner style.
		this.pContext = pContext;
		this.titleRscID = titleRscID;
		this.msgRscID = msgRscID;
		this.complete = complete;
		this.excute = excute;

	}

	/**
	 *  可指定进度条样式 styleID
	 * @param pContext
	 * @param styleID
	 * @param excute
	 * @param complete
	 */
	public WSAsycTask(Context pContext, int styleID, WSTaskExcuteCallBack<T, P, R> excute,
                      WSTaskCompletedCallBack<R> complete)
	{
		// Title and message stay unset, so onPreExecute uses its fixed default texts.
		this.pContext = pContext;
		this.styleID = styleID;
		this.complete = complete;
		this.excute = excute;

	}
/**
 * 使用默认标题和提示信息
 * @param pContext
 * @param excute
 * @param complete
 */
	public WSAsycTask(Context pContext, WSTaskExcuteCallBack<T, P, R> excute,
                      WSTaskCompletedCallBack<R> complete)
	{
		this.pContext = pContext;
		this.complete = complete;
		this.excute = excute;

	}
	public WSAsycTask(Context pContext, CharSequence titleString,CharSequence msgString, int styleID,
                      WSTaskExcuteCallBack<T, P, R> excute, WSTaskCompletedCallBack<R> complete)
	{
		this.pContext = pContext;
		this.titleString = titleString;
		this.msgString = msgString;
		this.styleID = styleID;
		this.complete = complete;
		this.excute = excute;

	}
	/**
	 * The only constructor that sets the exception callback. With any other constructor a failure
	 * is just logged.
	 */
	public WSAsycTask(Context pContext, CharSequence titleString,CharSequence msgString, int styleID,
                      WSTaskExcuteCallBack<T, P, R> excute, WSTaskCompletedCallBack<R> complete, WSTaskExceptionCallBack<Exception> exception)
	{
		this.pContext = pContext;
		this.titleString = titleString;
		this.msgString = msgString;
		this.styleID = styleID;
		this.complete = complete;
		this.excute = excute;
		this.exception = exception;


	}
	public WSAsycTask(Context pContext, CharSequence titleString,CharSequence msgString, 
                      WSTaskExcuteCallBack<T, P, R> excute, WSTaskCompletedCallBack<R> complete)
	{
		this.pContext = pContext;
		this.titleString = titleString;
		this.msgString = msgString;
		this.complete = complete;
		this.excute = excute;

	}
	@Override
	protected R doInBackground(T... params)
	{
		// Stays null when there is no execute callback or when it throws, and onPostExecute then
		// receives null.
		R rst = null;
		if (excute != null)
		{
			try
			{
				// The listener lets the callback report progress from the background thread.
				// publishProgress passes each value to onProgressUpdate on the UI thread.
				rst = excute.onTaskExcute(new WSProgressListener<P>()
				{

					@Override
					public void onProgressChanged(P progress)
					{
						publishProgress(progress);
					}
				}, params);
			}
			catch (Exception e)
			{
				// Kept in a field instead of being rethrown, so onPostExecute can hand it to the
				// exception callback on the UI thread.
				this.e = e;
			}
		}
		return rst;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		dialog.dismiss();
	}

	@Override
	protected void onPostExecute(R result)
	{

		// A failed dismissal is printed and ignored so the result callbacks below still run.
		if (dialog.isShowing())
		{
			try
			{
				dialog.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		// The completion callback runs only when the execute callback returned normally. Any
		// captured exception sends control to the else branch instead.
		if (this.e == null)
		{
			if (complete != null)
			{
				complete.onTaskCompleted(result);
			}
			else
			{
				super.onPostExecute(result);
			}
		}
		else
		{
			/**执行异常时调用*/
			if (this.exception != null)
			{
				this.exception.onTaskException(this.e);
			}
			else
			{
				Log.e("Error", String.valueOf(this.e));
				super.onPostExecute(result);
			}
		}

	}

	@Override
	protected void onPreExecute()
	{
		dialog = new ProgressDialog(pContext);

		// Title and message use the same priority: a nonzero resource ID, else the supplied
		// string, else fixed default text.
		if (titleRscID != 0)
		{
			dialog.setTitle(titleRscID);
		}
		else
		{
			if (this.titleString != null)
				dialog.setTitle(this.titleString);
			else
				dialog.setTitle("提示：");
		}
		dialog.setProgressStyle(styleID);
		
		// Backing out of the dialog calls cancel(true), which may interrupt the background work.
		// AsyncTask then calls onCancelled instead of onPostExecute.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				WSAsycTask.this.cancel(true);
			}
		});
		if (msgRscID != 0)
		{
			dialog.setMessage(pContext.getString(msgRscID));
		}
		else
		{
			if (this.msgString != null)
				dialog.setMessage(this.msgString);
			else
				dialog.setMessage("正在获取数据，请稍侯！");
		}
		dialog.show();
	}


	@Override
	protected void onProgressUpdate(P... values)
	{
		// Only the horizontal bar shows a value. The first published value is cast to Integer, so
		// P must be Integer with this style.
		if (styleID == ProgressDialog.STYLE_HORIZONTAL)
		{
			dialog.setProgress((Integer) values[0]);
		}

		super.onProgressUpdate(values);
	}
}
