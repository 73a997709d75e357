/*
 * Task whose id is contact_id and account joined by a hyphen, so 12 and "a" give the id "12-a". It
 * always asks for its own thread and logs nothing, and its TaskCore returns an empty array, so
 * running it enqueues nothing.
 */
package com.calnotra.android.cacche.thread;

import java.util.ArrayList;

/**
 * 具体任务类。
 * 
 */
public class WorkTask extends ThreadTask {

  private int contact_id;
  private String account;

  public WorkTask(int contact_id, String account) {
    this.contact_id = contact_id;
    this.account = account;
    this.setTaskId(contact_id + "-" + account);
  }

  /**
   * 主要工作逻辑
   */
  public ThreadTask[] TaskCore() {
    ArrayList<WorkTask> tasks = new ArrayList<WorkTask>();

    ThreadTask[] array = new WorkTask[0];
    return tasks.toArray(array);

  }

  protected boolean needExecuteImmediate() {
    return true;
  }

  public void log(int index) {
  }

}
