/*
 * Receives progress values that the task's execute callback reports from its work.
 */
package AsycTask;

public interface WSProgressListener<P>
{
	public void onProgressChanged(P progress);
}
