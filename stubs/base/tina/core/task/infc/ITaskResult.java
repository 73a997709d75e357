// Stand-in for base.tina.core.task.infc.ITaskResult of the tina framework (outside code that can't be had):
// the callers only name it as a parameter type.
package base.tina.core.task.infc;

public interface ITaskResult {
}
