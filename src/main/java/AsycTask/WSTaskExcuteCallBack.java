/*
 * Does the task's background work, may report progress, and returns the result.
 */
package AsycTask;

public interface WSTaskExcuteCallBack<T, P, R>
{
	public R onTaskExcute(WSProgressListener<P> progress, T... params) throws Exception;
}
