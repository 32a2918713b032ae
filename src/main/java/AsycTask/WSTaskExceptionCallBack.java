/*
 * Receives the exception that the execute callback threw, after the dialog closes.
 */
package AsycTask;

public interface WSTaskExceptionCallBack<T>
{
	public void onTaskException(T e);
}
