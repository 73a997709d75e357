/*
 * Runs ThreadTask objects on a small set of long-lived worker threads, two by default, behind a
 * lazily created singleton. Producers append tasks to the tail of a shared LinkedList and wake the
 * workers. Each worker also takes from the tail, so the newest queued task runs first. The list's
 * monitor guards both the queue and taskMap, which keeps a task's id from submission until the
 * task finishes, is evicted or the pool is destroyed. A task that asks for immediate execution is
 * handed to a fresh thread, so it does not occupy the worker.
 */
package com.calnotra.android.cacche.thread;

import java.util.HashMap;
import java.util.LinkedList;

public final class ThreadPool {

  // 队列中允许保留的最大任务数, 超出时丢弃最早的任务.
  private static final int SYSTEM_BUSY_TASK_COUNT = 15;

  // 线程池最大线程个数.
  private static int worker_num = 2;

  private static ThreadPool instance = null;

  // 线程池是否已满负荷工作.
  public static boolean systemIsBusy = false;
  /**
   * Used as a set of task ids, with the id as both key and value. addTask skips a task whose id is
   * present, so an id cannot be resubmitted until its task finishes or is evicted.
   */
  private static HashMap<String, String> taskMap = new HashMap<String, String>();
  // 工作队列.
  private static LinkedList<ThreadTask> taskQueue = new LinkedList<ThreadTask>();
  // 工作人.
  private PoolWorker[] workers = null;

  /**
   * Each PoolWorker starts its thread in its own constructor, so the workers are already polling
   * the queue when getInstance returns.
   */
  private ThreadPool() {
    // create workers
    workers = new PoolWorker[worker_num];
    for (int i = 0; i < workers.length; i++) {
      workers[i] = new PoolWorker(i);
    }
  }

  /**
   * Also overwrites the shared static worker_num, which destroy uses as its loop bound.
   */
  private ThreadPool(int pool_worker_num) {
    worker_num = pool_worker_num;
    // create workers
    workers = new PoolWorker[worker_num];
    for (int i = 0; i < workers.length; i++) {
      workers[i] = new PoolWorker(i);
    }
  }

  /**
   * 唯一使用接口
   * 
   */
  public static synchronized ThreadPool getInstance() {
    // The method is synchronized on the class, so concurrent first calls still build a single pool
    // with the default worker count.
    if (instance == null) {
      instance = new ThreadPool();
    }
    return instance;
  }

  /**
   * 增加一个线程任务.
   * 
   * @param newTask
   */
  public void addTask(ThreadTask newTask) {
    // The queue's monitor is the only lock for both the queue and taskMap, and workers wait on the
    // same object, so notifyAll has to be called while holding it.
    synchronized (taskQueue) {
      // newTask must not be null, because its id is read before anything else.
      if (!taskMap.containsKey(newTask.getTaskId())) {
        // Example: with 16 tasks queued, 16 > 15, so the oldest task at the head is dropped along
        // with its id. The new task then brings the length back to 16, so the queue stays at 16 or
        // fewer.
        if (taskQueue.size() > SYSTEM_BUSY_TASK_COUNT) {
          // 移除超出系统设置负荷的工作,只保留任务数在合理的范围内.
          taskMap.remove(taskQueue.removeFirst().getTaskId());
        }
        taskMap.put(newTask.getTaskId(), newTask.getTaskId());
        taskQueue.addLast(newTask);// 从尾部加入队列.
        // notify a worker to excute
        taskQueue.notifyAll();
      }
    }
  }

  /**
   * 一次性增加多个线程任务.
   * 
   */
  public void batchAddTask(ThreadTask[] taskes) {
    // A null or empty array is ignored without taking the lock.
    if (taskes != null && taskes.length != 0) {
      synchronized (taskQueue) {
        for (int i = 0; i < taskes.length; i++) {
          // Null entries are skipped. Unlike addTask, this path makes no id check, so a task whose
          // id is already queued is queued again. The cap is applied once per element.
          if (taskes[i] != null) {
            if (taskQueue.size() > SYSTEM_BUSY_TASK_COUNT) {
              // 移除超出系统设置负荷的工作,只保留任务数在合理的范围内.
              taskMap.remove(taskQueue.removeFirst().getTaskId());
            }
            taskMap.put(taskes[i].getTaskId(), taskes[i].getTaskId());
            taskQueue.addLast(taskes[i]);// 从尾部加入队列.
          }
        }
        // notify a worker to excute
        taskQueue.notifyAll();
      }
    }
  }

  /**
   * 获得线程池运行状态信息(队列长度及各工作线程状态)
   * 
   * @return
   */
  public String getInfo() {
    StringBuffer sb = new StringBuffer();
    sb.append("\nTask Queue Size:" + taskQueue.size());
    for (int i = 0; i < workers.length; i++) {
      // A worker shows as Running only between taking a task and finishing either its run or its
      // hand-off to a new thread.
      sb.append("\nWorker " + i + " is " + (workers[i].isWaiting() ? "Waiting." : "Running."));
    }
    return sb.toString();
  }

  /**
   * 关闭线程.
   */
  public synchronized void destroy() {
    for (int i = 0; i < worker_num; i++) {
      workers[i].stopWorker();
      workers[i] = null;
    }
    // Queued tasks are discarded without running; tasks already taken by a worker keep running.
    taskQueue.clear();
    taskMap.clear();
  }

  /**
   * 内部线程工作类.
   * 
   */
  private class PoolWorker extends Thread {
    /**
     * Passed to ThreadTask.log so the log can tell which worker ran the task.
     */
    private int index = -1;
    /**
     * Volatile so that a stopWorker call from another thread is seen by this worker's loop.
     */
    private volatile boolean isRunning = true;
    private boolean isWaiting = true;

    public PoolWorker(int index) {
      this.index = index;
      start();
    }

    public void stopWorker() {
      isRunning = false;
    }

    public boolean isWaiting() {
      return isWaiting;
    }

    @Override
    public void run() {
      Runnable r = null;
      while (isRunning) {
        synchronized (taskQueue) {
          // The 20 ms timeout makes the loop recheck isRunning even when no notifyAll arrives,
          // which is how a stopped idle worker gets out.
          while (isRunning && taskQueue.isEmpty()) {
            try {
              // 队列为空时等待新任务.
              taskQueue.wait(20);
            } catch (InterruptedException ie) {
              ie.printStackTrace();
            }
          }
          // from last
          r = taskQueue.isEmpty() ? null : (Runnable) taskQueue.removeLast();
        }
        // r is null only when the worker was stopped while the queue was empty. Continuing lets
        // the outer loop see that isRunning is false and end.
        if (r == null) {
          continue;
        }
        // run task
        try {
          isWaiting = false;
          ((ThreadTask) r).setBeginExceuteTime();
          // 判断任务是否需要立即执行.是，则启动一个新线程执行,不计入线程池的正常工作.
          if (((ThreadTask) r).needExecuteImmediate()) {
            // A final copy is needed so the anonymous Runnable can capture the task.
            final Runnable task = r;
            Thread t = new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  task.run();
                  ((ThreadTask) task).setFinishTime();
                } finally {
                  // The spawned thread removes the id itself once the task ends, so taskMap keeps
                  // rejecting duplicates while the task runs.
                  synchronized (taskQueue) {
                    taskMap.remove(((ThreadTask) task).getTaskId());
                  }
                }
              }
            });// 启动新线程执行
            t.start();
          } else {
            // Runs on this worker, which takes no other task until run returns.
            r.run();
            ((ThreadTask) r).setFinishTime();
          }
        } catch (Exception e) {
          // Only exceptions from the inline run or from starting the thread are caught here;
          // failures inside a spawned thread are not.
          e.printStackTrace();
        } finally {
          isWaiting = true;
          ((ThreadTask) r).log(index);
          // Immediate tasks are skipped here because their spawned thread may still be running and
          // removes the id on its own.
          if (!((ThreadTask) r).needExecuteImmediate()) {
            synchronized (taskQueue) {
              taskMap.remove(((ThreadTask) r).getTaskId());
            }
          }
        }
      }
    }
  }

}
