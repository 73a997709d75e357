/*
 * Wraps one native video engine handle behind a lock-guarded reference count, so several users
 * share a single native instance. It is created on the first successful acquire and disposed when
 * the count drops back to zero. Tracing starts just before native creation and stops just after
 * native disposal. The other native methods register codecs, set send rates and convert local and
 * remote frames for sending or rendering.
 */
package com.netease.rtc.video;

import com.netease.rtc.trace.OrcTrace;

import java.util.concurrent.locks.ReentrantLock;

public class VideoEngineNative
{
  private long nativeVideoEngine;
  private int ref_count = 0;
  private ReentrantLock lock = new ReentrantLock();
	
  private native long create();
  private long create_()
  {
    OrcTrace.start();
    OrcTrace.info("VideoEngineNativeNew","video engine create");
	return create();
  }
	
  private native void dispose();
  private void dispose_()
  {
    dispose();
    OrcTrace.info("VideoEngineNativeNew","video engine dispose");
    OrcTrace.stop();
  }
  
  /**
   * When create is false, the first acquire undoes its own increment and fails, so such callers
   * can only attach to an engine that already exists. For example, count 0 with create false goes
   * to 1, back to 0, and returns false.
   */
  public boolean acquireRef(boolean create)
  {
	  try
	  {
		this.lock.lock();
		this.ref_count += 1;
		if (this.ref_count == 1)
		{
		  if (create)
		  {
			  OrcTrace.info("VideoEngineNativeNew","create video engine");
			  this.nativeVideoEngine = create_();
			  return true;
		  }
		  this.ref_count -= 1;
		  OrcTrace.error("VideoEngineNativeNew","acquire video engine failed");
		  return false;
		}
		if (this.ref_count > 1) {
		  return true;
		}
		// Only reached if the count was negative before incrementing.
		OrcTrace.error("VideoEngineNativeNew","acquire video engine failed");
		return false;
	  }
	  finally
	  {
		this.lock.unlock();
	  }
  }
  
	public void releaseRef()
	{
	  try
	  {
		this.lock.lock();
		this.ref_count -= 1;
		// Only the release that brings the count to exactly zero disposes and clears the handle.
		if (this.ref_count == 0)
		{
		  long l = System.currentTimeMillis();
		  dispose_();
	      this.nativeVideoEngine = 0L;
	      OrcTrace.info("VideoEngineNativeNew","dispose video engine:" + (System.currentTimeMillis() - l));
	      return;
		}
		// Extra releases clamp the count at zero without disposing again, so the next acquire with
		// create true sees 1 and builds a new engine.
		if (this.ref_count < 0) {
		  this.ref_count = 0;
		}
	  }
	  finally
	  {
		this.lock.unlock();
	  }
	}
	
	public native void registerCodec(int codecType, int width, int height, float frameRate, int maxBitrate, int minBitrate, int maxLevel);
	
	public native void setSendRate(int bitrate, int frameRate);	
	
	public native int init(boolean enable);	
	
	public native int localFrameToSend(byte[] frame, int length, int width, int height, int rotation, boolean mirror, byte[] output, int outputLength, int outputWidth, int outputHeight, int timestamp);	
	
	public native int localFrameToRender(byte[] frame, int length, int width, int height, int rotation, boolean mirror, byte[] output);	
	
	public native int remoteFrameToRender(byte[] frame, int offset, int length, byte[] output, int outputLength, int width, int height);
}
