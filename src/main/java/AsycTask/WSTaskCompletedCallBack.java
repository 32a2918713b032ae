/*
 * Receives the task result on the UI thread after successful execution.
 */
package AsycTask;

public interface WSTaskCompletedCallBack<R>
{
	public void onTaskCompleted(R result);
}
