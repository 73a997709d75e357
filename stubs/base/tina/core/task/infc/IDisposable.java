// Stand-in for base.tina.core.task.infc.IDisposable of the tina framework (outside code that can't be had).
package base.tina.core.task.infc;

public interface IDisposable {
	void dispose();

	boolean isDisposable();
}
