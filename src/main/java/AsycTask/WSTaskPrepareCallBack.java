/*
 * Declares a no-argument hook for preparation before a task starts.
 */
package AsycTask;

public interface WSTaskPrepareCallBack
{
	public void onTaskPrepare();
}
