// Stand-in for base.tina.core.task.infc.ITaskProgress of the tina framework (outside code that can't be had):
// the callers only use its progress types.
package base.tina.core.task.infc;

public interface ITaskProgress {
	enum TaskProgressType {
		error, cancel, percent, horizontal, vertical, cycle, complete
	}
}
