/*
 * Base for pool tasks: it stamps submitTime when the task is constructed and carries the id the
 * pool uses to skip duplicates. Its run does no work itself; it passes the array from TaskCore to
 * the pool singleton, so running a task enqueues its follow-up tasks.
 */
package com.calnotra.android.cacche.thread;

/**
 * 任务抽象类。子类需实现TaskCore、log和needExecuteImmediate方法，才能提交给线程池。
 * 
 */
public abstract class ThreadTask implements Runnable {

  // 任务提交时间,任务开始时间,任务完成时间.
  private long submitTime = 0, beginExceuteTime = 0, finishTime = 0;

  // 任务id 唯一标识每个任务
  private String taskId;

  public ThreadTask() {
    submitTime = System.currentTimeMillis();
  }

  /**
   * 子类在执行此方法时,可将需要执行的核心任务以此方法返回.
   * 
   * @return
   */
  public abstract ThreadTask[] TaskCore();

  /**
   * 返回true时，工作线程会另起一个新线程执行该任务，不占用线程池的工作线程。
   * 
   * @return
   */
  protected abstract boolean needExecuteImmediate();

  public void run() {
    // A null or empty array from TaskCore enqueues nothing.
    ThreadPool.getInstance().batchAddTask(TaskCore());
  }

  /**
   * 每次执行结束后的日志记录.
   * 
   * @param index
   */
  public abstract void log(int index);

  public long getSubmitTime() {
    return submitTime;
  }

  public long getBeginExceuteTime() {
    return beginExceuteTime;
  }

  public void setBeginExceuteTime() {
    beginExceuteTime = System.currentTimeMillis();
  }

  public long getFinishTime() {
    return finishTime;
  }

  public void setFinishTime() {
    finishTime = System.currentTimeMillis();
  }

  /**
   * Null until it is set. HashMap allows a null key, so all tasks without an id share one pool
   * entry and are treated as duplicates by addTask.
   */
  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

}
