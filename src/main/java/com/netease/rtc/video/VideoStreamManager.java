/*
 * Carries one outgoing video stream and any number of incoming ones through a native codec. Camera
 * frames reach onPreviewFrame, which may draw them to the local preview, limits them to the
 * sender's minimum frame interval, then copies them into a queue. The sender's encode thread
 * encodes each queued frame, puts a 20-byte header in front of it and passes the packet to the
 * RtcCallback's write. Each incoming packet goes to a VideoReceiver through onFrame, which checks
 * the header and files the frame in a jitter buffer. That receiver's decode thread pulls frames,
 * decodes them, paces them by timestamp and renders them. The sending and receiving flags, set by
 * start and cleared by stop, gate every one of these paths.
 */
package com.netease.rtc.video;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.netease.rtc.RtcCallback;
import com.netease.rtc.bitrate.ByteUtils;
import com.netease.rtc.bitrate.NetworkMonitor;
import com.netease.rtc.trace.OrcTrace;
import com.netease.rtc.video.jitter.DecodedFrame;
import com.netease.rtc.video.jitter.FrameSync;
import com.netease.rtc.video.jitter.JitterBuffer;
import com.netease.rtc.video.jitter.JitterFrame;
import com.netease.rtc.video.jitter.RawFrame;
import com.netease.rtc.video.jitter.VideoFrame;
import com.netease.rtc.video.render.CaptureDevice;
import com.netease.rtc.video.render.CaptureDevice.CaptureListener;
import com.netease.rtc.video.render.CaptureDeviceFactory;
import com.netease.rtc.video.render.FormatTable;
import com.netease.rtc.video.render.SurfaceRenderer;
import com.netease.rtc.video.render.VideoSize;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements CaptureListener because capture devices are created with this manager as their
 * listener, so camera frames arrive in onPreviewFrame.
 */
public final class VideoStreamManager implements CaptureListener {
    /**
     * Raised by the encode thread once for each packet it builds, even when no listener is set.
     */
    public volatile int sentFrames = 0;
    /**
     * Raised in VideoReceiver.onFrame for every packet that passes the header checks while
     * decoding runs, including packets the jitter buffer then drops as late.
     */
    public volatile int receivedFrames = 0;
    public volatile int lastError = 0;
    RtcCallback listener;
    /**
     * Keyed by stream id. startReceiver adds a receiver only after its start succeeds, and nothing
     * here removes entries.
     */
    public Map<Long, VideoSink> receivers;
    /**
     * The only sink that onPreviewFrame and setLocalView reach; while it is null, camera frames
     * are ignored.
     */
    public VideoSender sender;
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so the manager must be
     * built on a thread that has a Looper. The sender posts and removes its periodic task through
     * this handler.
     */
    Handler handler = new Handler();
    private Context context;
    /**
     * Gives the device list that getDeviceName reads, the supported formats of each device, and
     * the factory that creates capture devices.
     */
    public CaptureDeviceFactory captureFactory;

    /**
     * Shared contract for the sender and the receivers. onFrame carries incoming packets; the
     * sender ignores it.
     */
    public interface VideoSink {
        void onFrame(int seq, byte[] data);
        boolean isRunning();
        void setSurface(SurfaceView sv);
        boolean start();
        boolean stop();
    }

    public final class VideoSender implements VideoSink {
        private SurfaceView localView;
        private SurfaceView previewView;
        private int codecType;
        private int resolutionIndex;
        /**
         * Set by start and cleared by stop. The encode loop and onPreviewFrame also check it
         * before doing any work.
         */
        public AtomicBoolean sending;
        private int sourceId;
        CaptureDevice device;
        private EncodeThread encodeThread;
        private RateConfig config;
        public VideoEngineNative encoder;
        int rotation;
        /**
         * Output of localFrameToRender for the preview. Grown whenever a frame needs more than its
         * current length, at width*height*2 bytes.
         */
        byte[] encodedBuffer = null;
        /**
         * Guards encodeTimes, which the encode thread writes and getAverageEncodeTime reads.
         */
        final Object frameLock = new Object();
        SurfaceRenderer renderer = null;
        /**
         * Unbounded, but onPreviewFrame stops adding frames once it holds more than 15.
         */
        BlockingQueue<RawFrame> frameQueue;
        private int selectedResolution;
        VideoSize captureFormat;
        private int width;
        private int height;
        private int yStride;
        private int uvStride;
        private int vStride;
        private int ySize;
        private int uvSize;
        private int encYStride;
        private int encUvStride;
        private int encYSize;
        private int encUvSize;
        private int encFrameSize;
        private byte[] paddedBuffer;
        /**
         * Sized in start to hold one encoded frame. packetBuffer is 20 bytes longer for the header
         * and is reused for every packet.
         */
        byte[] encodeOutput;
        byte[] packetBuffer;
        int encodeWidth;
        int encodeHeight;
        /**
         * Milliseconds; onPreviewFrame drops frames that come in faster than this on average. 66
         * ms gives about 15 frames per second.
         */
        int minFrameInterval;
        /**
         * A frame whose timestamp equals the last one sent is encoded but not written.
         */
        long lastSentTimestamp;
        /**
         * Start time of the rate window, and the number of frames accepted since then. resetWindow
         * asks onPreviewFrame to clear both.
         */
        long windowStart;
        int windowCount;
        boolean resetWindow;
        /**
         * History of per-frame processing times in milliseconds, newest at index 0. The shift in
         * the encode loop fills it up to index 34.
         */
        int[] encodeTimes;
        private int frameCount;
        /**
         * Pool of raw frame buffers that the encode thread hands back for onPreviewFrame to reuse.
         * It holds at most 5; when the pool is full, add throws and the buffer is dropped.
         */
        BlockingQueue<byte[]> recycledBuffers;
        private Runnable periodicTask;

        /**
         * Only stores the settings and builds the native codec object. Capture and encoding wait
         * until start, but a preview renderer is set up here if previewView is given.
         */
        public VideoSender(final int codecType, final int sourceId, final int rotation, final int resolutionIndex, final SurfaceView localView, final SurfaceView previewView, final RateConfig config) {
            this.periodicTask = new SenderMonitorTask(this);
            this.codecType = codecType;
            this.sourceId = sourceId;
            this.rotation = rotation;
            this.resolutionIndex = resolutionIndex;
            this.localView = localView;
            this.previewView = previewView;
            this.encoder = new VideoEngineNative();
            this.config = config;
            this.sending = new AtomicBoolean(false);
            this.frameQueue = new LinkedBlockingQueue<RawFrame>();
            // Stays -1 until startCapture picks a resolution index.
            this.selectedResolution = -1;
            this.captureFormat = null;
            this.width = 0;
            this.height = 0;
            this.yStride = 0;
            this.uvStride = 0;
            this.vStride = 0;
            this.ySize = 0;
            this.uvSize = 0;
            this.encYStride = 0;
            this.encUvStride = 0;
            this.encYSize = 0;
            this.encUvSize = 0;
            this.encFrameSize = 0;
            this.paddedBuffer = null;
            this.encodeOutput = null;
            this.packetBuffer = null;
            this.encodeWidth = 0;
            this.encodeHeight = 0;
            this.minFrameInterval = 66;
            this.lastSentTimestamp = 0L;
            this.windowStart = 0L;
            this.windowCount = 0;
            this.resetWindow = false;
            this.encodeTimes = new int[35];
            this.frameCount = 0;
            this.recycledBuffers = new LinkedBlockingQueue<byte[]>(5);
            if (previewView != null) {
                this.renderer = new SurfaceRenderer(previewView);
                this.renderer.surfaceCreated(previewView.getHolder());
            }
            else {
                this.renderer = null;
            }
        }

        /**
         * Returns 0 when the device starts capturing and -1 on any failure, in which case device
         * is left null. deviceIndex is looked up in the same list that the loop logs.
         */
        private int startCapture(final int deviceIndex, final int rotation, final int resolution) {
            int ret = -1;
            int deviceNum = 0;
            // logs every known device until the list runs out, then opens the requested one
            while (true) {
                final int nextNum = deviceNum + 1;
                final String deviceUniqueName = this.getDeviceName(deviceNum);
                int lookup = 0;
                if (deviceUniqueName == null) {
                    lookup = -1;
                }
                OrcTrace.debug("VideoEngine-Java", "GetCaptureDevice ret " + lookup + " deviceNum " + deviceNum + " deviceUniqueName " + deviceUniqueName);
                // lookup becomes nonzero only at the first index without a name, so the loop runs
                // exactly once past the last device.
                if (lookup != 0) {
                    final String name = this.getDeviceName(deviceIndex);
                    // Any earlier device is released before a new one is created, so at most one
                    // is held.
                    if (this.device != null) {
                        this.device.release();
                        this.device = null;
                    }
                    this.device = VideoStreamManager.this.captureFactory.createDevice(name, VideoStreamManager.this);
                    if (this.device != null) {
                        // The static table is filled on first use and shared by every sender; it
                        // maps indices 1 to 9 to capture sizes.
                        if (FormatTable.sizes == null) {
                            (FormatTable.sizes = new HashMap<Integer, VideoSize>()).put(1, new VideoSize(176, 144));
                            FormatTable.sizes.put(2, new VideoSize(240, 160));
                            FormatTable.sizes.put(3, new VideoSize(320, 240));
                            FormatTable.sizes.put(4, new VideoSize(352, 288));
                            FormatTable.sizes.put(5, new VideoSize(480, 320));
                            FormatTable.sizes.put(6, new VideoSize(640, 480));
                            FormatTable.sizes.put(7, new VideoSize(720, 480));
                            FormatTable.sizes.put(8, new VideoSize(960, 720));
                            FormatTable.sizes.put(9, new VideoSize(1280, 720));
                        }
                        VideoSize value;
                        // An index outside 1..9 falls back to 352x288 at 15 fps and records index
                        // 4. For example, resolution 0 gives a null lookup and so ends up as
                        // 352x288.
                        if (resolution > 0 && resolution <= 9) {
                            value = FormatTable.sizes.get(resolution);
                        }
                        else {
                            value = null;
                        }
                        this.selectedResolution = resolution;
                        if (value == null) {
                            value = new VideoSize();
                            value.width = 352;
                            value.height = 288;
                            value.fps = 15;
                            this.selectedResolution = 4;
                        }
                        try {
                            // Tries, in order, the closest format not larger than the target, the
                            // closest format not larger than 352x288, and the device's smallest
                            // format. ret stays -1 only if all three fail.
                            VideoSize closestFormat = this.findClosestFormat(name, value);
                            if (closestFormat == null) {
                                value.height = 288;
                                value.width = 352;
                                closestFormat = this.findClosestFormat(name, value);
                                if (closestFormat == null && (closestFormat = this.findSmallestFormat(name)) == null) {
                                    ret = -1;
                                }
                                else {
                                    this.captureFormat = closestFormat;
                                    ret = this.device.startCapture(closestFormat.width, closestFormat.height, closestFormat.fps, rotation, this.localView);
                                }
                            }
                            else {
                                this.captureFormat = closestFormat;
                                ret = this.device.startCapture(closestFormat.width, closestFormat.height, closestFormat.fps, rotation, this.localView);
                            }
                        }
                        catch (Exception ex) {
                            // A throw from the format lookup or from device.startCapture is logged
                            // and treated as failure.
                            ex.printStackTrace();
                            ret = -1;
                        }
                        // On failure the device is released, so stop and setSurface later see it
                        // as null.
                        if (ret == -1) {
                            this.device.release();
                            this.device = null;
                        }
                    }
                    return ret;
                }
                deviceNum = nextNum;
            }
        }

        /**
         * Picks the format with the smallest width*height; on a tie the first one wins. Returns
         * null when the factory gives no formats or an empty array.
         */
        private VideoSize findSmallestFormat(final String name) {
            VideoSize smallest = null;
            final VideoSize[] formats = VideoStreamManager.this.captureFactory.getFormats(name);
            if (formats != null) {
                int minArea = Integer.MAX_VALUE;
                for (final VideoSize format : formats) {
                    if (format.width * format.height < minArea) {
                        minArea = format.width * format.height;
                        smallest = format;
                    }
                }
            }
            return smallest;
        }

        /**
         * Only formats whose area is at most the target's area are considered. The best match
         * starts at 0x0 at 0 fps, so the first fitting candidate always replaces it. Height
         * decides first: while the best is shorter than the target, any candidate at least as tall
         * replaces it. Width breaks ties on equal height, and fps breaks ties on equal size.
         * Example: the target is 352x288 and the formats are 320x240, 352x288 and 640x480, all at
         * 30 fps. 640x480 is skipped for area, 320x240 replaces the empty best, and 352x288
         * replaces it because its height difference of 0 is within 48. The result is 352x288 at 30
         * fps. Returns null when formats is null or nothing fits.
         */
        private VideoSize findClosestFormat(final String name, final VideoSize target) {
            final VideoSize[] formats = VideoStreamManager.this.captureFactory.getFormats(name);
            VideoSize result;
            if (formats == null) {
                result = null;
            }
            else {
                int bestWidth = 0;
                int bestHeight = 0;
                int bestFps = 0;
                int bestIndex = -1;
                final int length = formats.length;
                for (int index = 0; index < length; index++) {
                    final VideoSize candidate = formats[index];
                    if (candidate.width * candidate.height <= target.width * target.height) {
                        final int diffWidth = candidate.width - target.width;
                        final int diffHeight = candidate.height - target.height;
                        final int diffFps = candidate.fps - target.fps;
                        final int bestDiffWidth = bestWidth - target.width;
                        final int bestDiffHeight = bestHeight - target.height;
                        final int bestDiffFps = bestFps - target.fps;
                        if ((diffHeight >= 0 && diffHeight <= Math.abs(bestDiffHeight)) || (bestDiffHeight < 0 && diffHeight >= bestDiffHeight)) {
                            if (diffHeight == bestDiffHeight) {
                                if ((diffWidth >= 0 && diffWidth <= Math.abs(bestDiffWidth)) || (bestDiffWidth < 0 && diffWidth >= bestDiffWidth)) {
                                    if (diffWidth == bestDiffWidth) {
                                        // Only reached when height and width both equal the
                                        // best's. The candidate replaces the best only when the
                                        // best's fps is below the target's. An exact size match
                                        // with enough fps moves the index but not bestFps.
                                        if ((diffFps >= 0 && diffFps <= bestDiffFps) || (bestDiffFps < 0 && diffFps >= bestDiffFps)) {
                                            if (bestDiffFps != diffFps && bestDiffFps < 0) {
                                                bestWidth = candidate.width;
                                                bestHeight = candidate.height;
                                                bestFps = candidate.fps;
                                                bestIndex = index;
                                            }
                                            else if (candidate.height == target.height && candidate.width == target.width && candidate.fps >= target.fps) {
                                                bestIndex = index;
                                            }
                                        }
                                    }
                                    else {
                                        bestWidth = candidate.width;
                                        bestHeight = candidate.height;
                                        bestFps = candidate.fps;
                                        bestIndex = index;
                                    }
                                }
                            }
                            else {
                                bestWidth = candidate.width;
                                bestHeight = candidate.height;
                                bestFps = candidate.fps;
                                bestIndex = index;
                            }
                        }
                    }
                }
                // bestIndex is still -1 when no candidate fit the area limit, so the method
                // returns null.
                result = bestIndex >= 0 && bestIndex < length ? formats[bestIndex] : null;
            }
            return result;
        }

        /**
         * Returns null for an index outside the factory's device list; that null is what ends the
         * scan in startCapture.
         */
        private String getDeviceName(final int index) {
            final CaptureDeviceFactory captureFactory = VideoStreamManager.this.captureFactory;
            String name = null;
            if (index >= 0 && index < captureFactory.devices.size()) {
                name = captureFactory.devices.get(index).name;
            }
            return name;
        }

        /**
         * The sender receives frames from the camera through onPreviewFrame, so packets offered to
         * it are ignored.
         */
        @Override
        public final void onFrame(final int seq, final byte[] data) {
        }

        /**
         * Has an effect only while a device is held, that is between a successful start and stop;
         * otherwise the call is ignored and the old renderer stays. The previous renderer is
         * released before the new one is made.
         */
        @Override
        public final void setSurface(final SurfaceView surfaceView) {
            if (this.device != null) {
                if (this.renderer != null) {
                    this.renderer.release();
                }
                if ((this.previewView = surfaceView) == null) {
                    this.renderer = null;
                }
                else {
                    (this.renderer = new SurfaceRenderer(this.previewView)).surfaceCreated(this.previewView.getHolder());
                }
            }
        }

        @Override
        public final boolean isRunning() {
            return this.sending.get();
        }

        /**
         * Synchronized with stop. getAndSet makes a second call while sending return false without
         * touching capture. sending is set back to false if capture cannot start.
         */
        @Override
        public final synchronized boolean start() {
            boolean started = false;
            OrcTrace.info("VideoEngine-Java", "start video send ##codec->" + this.codecType + "##resolution->" + this.resolutionIndex);
            if (!this.sending.getAndSet(true)) {
                started = this.startCapture(this.sourceId, this.rotation, this.resolutionIndex) == 0;
                if (!started) {
                    this.sending.set(false);
                }
                if (started) {
                    final int rotation = this.rotation;
                    this.width = this.captureFormat.width;
                    this.height = this.captureFormat.height;
                    // A quarter turn swaps the dimensions handed to the encoder. For example,
                    // 640x480 capture at 90 degrees encodes as 480 wide and 640 high.
                    if (rotation == 90 || rotation == 270) {
                        this.width = Math.abs(this.captureFormat.height);
                        this.height = this.captureFormat.width;
                    }
                    // Maps the network level to the last codec argument: 3 or less gives 0, 4 or 5
                    // gives 1, and 6 or more gives 2.
                    final int level = NetworkMonitor.getLevel();
                    int maxLevel;
                    if (level <= 3) {
                        maxLevel = 0;
                    }
                    else if (level >= 6) {
                        maxLevel = 2;
                    }
                    else {
                        maxLevel = 1;
                    }
                    // Takes the sender's main codec reference, which stop gives back with
                    // releaseRef. The encode thread and the preview path take their own with
                    // acquireRef(false).
                    this.encoder.acquireRef(true);
                    this.encoder.registerCodec(5, this.width, this.height, 15.0f, this.config.maxRate, this.config.minRate, maxLevel);
                    this.encodeWidth = this.width;
                    this.encodeHeight = this.height;
                    // Strides round up to a multiple of 16. For 640x480 capture, yStride is 640,
                    // uvStride is 320, ySize is 307200 and uvSize is 76800. The capture sizes use
                    // captureFormat, while the enc* sizes use the possibly rotated encode
                    // dimensions.
                    this.yStride = ((int)Math.ceil(this.captureFormat.width / 16.0) << 4);
                    this.uvStride = ((int)Math.ceil(this.yStride / 2 / 16.0) << 4);
                    this.vStride = this.uvStride;
                    this.ySize = this.yStride * this.captureFormat.height;
                    this.uvSize = this.uvStride * this.captureFormat.height / 2;
                    this.encYStride = ((int)Math.ceil(this.encodeWidth / 16.0) << 4);
                    this.encUvStride = ((int)Math.ceil(this.encYStride / 2 / 16.0) << 4);
                    this.encYSize = this.encYStride * this.encodeHeight;
                    this.encUvSize = this.encUvStride * this.encodeHeight / 2;
                    // One Y plane plus two chroma planes. For a 480x640 encode size that is 307200
                    // + 2*76800 = 460800 bytes.
                    this.encFrameSize = this.encYSize + (this.encUvSize << 1);
                    this.paddedBuffer = new byte[this.encFrameSize];
                    // Width*height*1.5 is the size of one 4:2:0 frame, e.g. 460800 for 480x640.
                    // The packet buffer adds 20 bytes for the header.
                    final int maxEncodedSize = (int)(this.encodeHeight * this.encodeWidth * 1.5);
                    this.encodeOutput = new byte[maxEncodedSize];
                    this.packetBuffer = new byte[maxEncodedSize + 20];
                    this.minFrameInterval = 66;
                    // Drops frames queued between setting sending and this point, before the
                    // encode sizes were ready.
                    this.frameQueue.clear();
                    (this.encodeThread = new EncodeThread()).setName("video_encode");
                    // Priority 7 is above Thread.NORM_PRIORITY (5).
                    this.encodeThread.setPriority(7);
                    this.encodeThread.start();
                    // The periodic task first runs one second after start; stop removes it.
                    VideoStreamManager.this.handler.postDelayed(this.periodicTask, 1000L);
                }
            }
            return started;
        }

        /**
         * Returns false if the sender was not running. Releasing the device first stops new camera
         * frames. The encode thread is interrupted but not joined; it gives back its own codec
         * reference when it leaves its loop.
         */
        @Override
        public final synchronized boolean stop() {
            OrcTrace.info("VideoEngine-Java", "stop video send");
            boolean stopped = false;
            if (this.sending.getAndSet(false)) {
                if (this.device != null) {
                    this.device.release();
                    this.device = null;
                }
                if (this.encodeThread != null) {
                    this.encodeThread.interrupt();
                }
                VideoStreamManager.this.handler.removeCallbacks(this.periodicTask);
                this.frameQueue.clear();
                this.recycledBuffers.clear();
                this.encoder.releaseRef();
                stopped = true;
            }
            else {
                OrcTrace.info("VideoEngine-Java", "stop video send fail ->[not running]");
            }
            return stopped;
        }

        /**
         * Averages slots 1 to 33 and leaves out slot 0, the newest. The scan stops at the first
         * slot that is not positive. Example: times [7, 10, 12, 0, ...] give (10 + 12) / 2 = 11.
         * Returns -1 when slot 1 is not positive.
         */
        final int getAverageEncodeTime() {
            int total = 0;
            int count;
            int index;
            synchronized (this.frameLock) {
                count = 0;
                for (index = 1; index < 34 && this.encodeTimes[index] > 0; index++) {
                    total += this.encodeTimes[index];
                    count++;
                }
            }
            return index > 1 && count > 0 ? total / count : -1;
        }

        /**
         * Lets the encode thread reach the manager's listener and counters through a sender
         * reference.
         */
        final VideoStreamManager getOuter() {
            return VideoStreamManager.this;
        }

        private final class EncodeThread extends Thread
        {
            private EncodeThread() {
            }

            @Override
            public final void run() {
                OrcTrace.info("VideoEngine-Java", "encode thread is start");
                // Without its own codec reference the thread quits at once and nothing is encoded,
                // while sending stays true.
                if (!VideoSender.this.encoder.acquireRef(false)) {
                    return;
                }
                while (!this.isInterrupted() && VideoSender.this.sending.get()) {
                    RawFrame rawFrame;
                    try {
                        // The 5 ms wait keeps the loop checking its flags. Catching the interrupt
                        // clears the thread's interrupted status, so the loop then ends through
                        // the sending flag, which stop clears first.
                        rawFrame = VideoSender.this.frameQueue.poll(5L, TimeUnit.MILLISECONDS);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                        rawFrame = null;
                    }
                    if (rawFrame != null) {
                        final long currentTimeMillis = System.currentTimeMillis();
                        final VideoSender sender = VideoSender.this;
                        // A frame whose size differs from the capture format is neither encoded
                        // nor recycled, but its time is still recorded.
                        if (rawFrame.width == sender.captureFormat.width && rawFrame.height == sender.captureFormat.height) {
                            final VideoFrame videoFrame = new VideoFrame();
                            // Returns the number of encoded bytes written to encodeOutput; 0 or
                            // less means there is nothing to send for this frame.
                            final int localFrameToSend = sender.encoder.localFrameToSend(rawFrame.data, rawFrame.data.length, sender.captureFormat.width, sender.captureFormat.height, sender.rotation, false, sender.encodeOutput, sender.encodeOutput.length, sender.encodeWidth, sender.encodeHeight, 0);
                            try {
                                // The raw buffer is returned to the pool right after encoding,
                                // since the encoder has finished with it.
                                sender.recycledBuffers.add(rawFrame.data);
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (localFrameToSend > 0) {
                                videoFrame.timestamp = rawFrame.timestamp;
                                videoFrame.width = sender.encodeWidth;
                                videoFrame.height = sender.encodeHeight;
                                videoFrame.format = localFrameToSend;
                                videoFrame.data = sender.encodeOutput;
                                if (videoFrame.timestamp != sender.lastSentTimestamp) {
                                    sender.lastSentTimestamp = videoFrame.timestamp;
                                    final int packetLength = videoFrame.format + 20;
                                    // 20-byte header: payload length, timestamp (little endian), width, height
                                    System.arraycopy(ByteUtils.intToBytes(videoFrame.format), 0, sender.packetBuffer, 0, 4);
                                    System.arraycopy(new byte[] { (byte)videoFrame.timestamp, (byte)(videoFrame.timestamp >> 8), (byte)(videoFrame.timestamp >> 16), (byte)(videoFrame.timestamp >> 24), (byte)(videoFrame.timestamp >> 32), (byte)(videoFrame.timestamp >> 40), (byte)(videoFrame.timestamp >> 48), (byte)(videoFrame.timestamp >> 56) }, 0, sender.packetBuffer, 4, 8);
                                    System.arraycopy(ByteUtils.intToBytes(videoFrame.width), 0, sender.packetBuffer, 12, 4);
                                    System.arraycopy(ByteUtils.intToBytes(videoFrame.height), 0, sender.packetBuffer, 16, 4);
                                    // The payload follows the header at offset 20. The same
                                    // packetBuffer array is passed to write for every packet.
                                    System.arraycopy(videoFrame.data, 0, sender.packetBuffer, 20, videoFrame.format);
                                    if (sender.getOuter().listener != null) {
                                        sender.getOuter().listener.write(sender.packetBuffer, packetLength);
                                    }
                                    ++sender.getOuter().sentFrames;
                                }
                            }
                        }
                        // Measures encoding, packing and write together, for every dequeued frame,
                        // including skipped ones.
                        final int encodeTime = (int)(System.currentTimeMillis() - currentTimeMillis);
                        synchronized (sender.frameLock) {
                            // Shifts slots 0..33 up by one, dropping slot 34. The first
                            // measurement just fills slot 0.
                            if (sender.encodeTimes[0] != 0) {
                                for (int i = 33; i >= 0; --i) {
                                    sender.encodeTimes[i + 1] = sender.encodeTimes[i];
                                }
                            }
                            sender.encodeTimes[0] = encodeTime;
                        }
                    }
                }
                // Balances the acquireRef(false) taken at the top of run.
                VideoSender.this.encoder.releaseRef();
                OrcTrace.info("VideoEngine-Java", "encode thread is stop.");
            }
        }
    }

    /**
     * Decodes and renders one remote stream. onFrame fills the jitter buffer and DecodeThread
     * drains it.
     */
    private final class VideoReceiver implements VideoSink {
        private SurfaceView view;
        private int codecType;
        private long streamId;
        /**
         * receiving drives start, stop and the decode loop. decodeRunning gates onFrame and is set
         * only after the thread starts.
         */
        AtomicBoolean receiving;
        byte[] spsBuffer;
        VideoEngineNative decoder;
        private DecodeThread decodeThread;
        SurfaceRenderer renderer;
        /**
         * Pool of decoded frame buffers, capacity 30. A buffer is reused only when its length
         * matches the current frame size.
         */
        BlockingQueue<byte[]> decodedQueue;
        JitterBuffer jitterBuffer;
        private AtomicBoolean decodeRunning;
        byte[] decodedBuffer;
        private Object syncLock1;
        private Object syncLock2;
        int frameWidth;
        int frameHeight;
        int yStride;
        int uvStride;
        int ySize;
        int uvSize;
        int frameSize;
        /**
         * Held while the renderer is swapped and while the decode thread draws, so a frame is
         * never drawn to a renderer that is being released.
         */
        ReentrantLock lock;
        /**
         * Timestamp of the newest frame rendered; a frame with a timestamp not above it is decoded
         * but not shown.
         */
        long lastRendered;
        /**
         * Source timestamp and wall-clock time of the first rendered frame, used as the anchor for
         * pacing.
         */
        long firstFrameTimestamp;
        long firstFrameWallTime;
        private boolean keyFrame;
        private boolean pendingReset;
        private boolean hasSps;
        long lastDecodeTs;
        private int pendingCount;
        private boolean waitingKey;
        private int errorCount;

        /**
         * Only allocates state; no thread runs and no renderer exists until start.
         */
        public VideoReceiver(final long streamId, final int codecType, final SurfaceView view) {
            this.spsBuffer = new byte[8];
            this.decodedBuffer = null;
            this.syncLock1 = new Object();
            this.syncLock2 = new Object();
            this.lastRendered = 0L;
            this.firstFrameTimestamp = 0L;
            this.firstFrameWallTime = 0L;
            this.streamId = streamId;
            this.codecType = codecType;
            this.view = view;
            this.decoder = new VideoEngineNative();
            this.jitterBuffer = new JitterBuffer();
            this.decodedQueue = new ArrayBlockingQueue<byte[]>(30);
            this.receiving = new AtomicBoolean(false);
            this.decodeRunning = new AtomicBoolean(false);
            this.keyFrame = false;
            this.pendingReset = false;
            this.hasSps = false;
            this.lastDecodeTs = 0L;
            this.pendingCount = 0;
            this.waitingKey = false;
            this.errorCount = 0;
            this.spsBuffer = new byte[8];
            this.frameWidth = 0;
            this.frameHeight = 0;
            this.yStride = 0;
            this.uvStride = 0;
            this.ySize = 0;
            this.uvSize = 0;
            this.frameSize = 0;
            this.decodedBuffer = null;
            this.lock = new ReentrantLock();
        }

        /**
         * Always returns true, even when decoding was already running, in which case it does
         * nothing.
         */
        private boolean startDecode() {
            if (!this.receiving.getAndSet(true)) {
                // Clears the jitter buffer so frames left from an earlier run are not decoded.
                this.jitterBuffer.clear();
                this.lock.lock();
                try {
                    if (this.view != null) {
                        this.renderer = new SurfaceRenderer(this.view);
                        this.renderer.surfaceCreated(this.view.getHolder());
                    }
                    else {
                        this.renderer = null;
                    }
                }
                finally {
                    this.lock.unlock();
                }
                (this.decodeThread = new DecodeThread()).setName("video_decode_" + this.streamId);
                this.decodeThread.start();
                // Set after the thread starts, so packets offered to onFrame before then are
                // dropped.
                this.decodeRunning.set(true);
            }
            return true;
        }

        /**
         * Always returns true. The thread is interrupted but not joined, and it gives back the
         * decoder reference itself.
         */
        private boolean stopDecode() {
            if (this.receiving.getAndSet(false)) {
                this.decodeRunning.set(false);
                if (this.decodeThread != null) {
                    this.decodeThread.interrupt();
                }
                this.jitterBuffer.clear();
            }
            return true;
        }

        @Override
        public final void onFrame(final int seq, final byte[] data) {
            if (this.decodeRunning.get()) {
                // Byte 24 is read below, so at least 25 bytes are needed: the 20-byte header plus
                // the first payload bytes.
                if (data == null || data.length < 25) {
                    return;
                }
                final int payloadLength = ByteUtils.bytesToInt(data, 0);
                final int payloadWidth = ByteUtils.bytesToInt(data, 12);
                final int payloadHeight = ByteUtils.bytesToInt(data, 16);
                // The declared payload must fit after the 20-byte header; a 1000-byte packet
                // allows a length of at most 980.
                if (payloadLength <= 0 || payloadLength > data.length - 20) {
                    return;
                }
                // The area is checked as a long against a quarter of the int range, so the later
                // width*height*2 buffer size cannot overflow an int. For example, 1280x720 gives
                // 921600, which passes.
                if (payloadWidth <= 0 || payloadHeight <= 0 || (long)payloadWidth * payloadHeight > Integer.MAX_VALUE / 4) {
                    return;
                }
                ++VideoStreamManager.this.receivedFrames;
                // NAL unit type 1 marks a non-key slice
                this.keyFrame = ((0x1F & data[24]) != 0x1);
                final JitterFrame jitterFrame = new JitterFrame();
                jitterFrame.seq = seq;
                // Reads bytes 4 to 11 as a little-endian long, the same order the encode thread
                // writes.
                jitterFrame.timestamp = ((data[4] & 0xFFL) | (data[5] & 0xFFL) << 8 | (data[6] & 0xFFL) << 16 | (data[7] & 0xFFL) << 24 | (data[8] & 0xFFL) << 32 | (data[9] & 0xFFL) << 40 | (data[10] & 0xFFL) << 48 | (data[11] & 0xFFL) << 56);
                jitterFrame.length = payloadLength;
                jitterFrame.width = payloadWidth;
                jitterFrame.height = payloadHeight;
                // The whole packet is kept; the decoder later reads the payload from offset 20.
                jitterFrame.data = data;
                jitterFrame.keyFrame = this.keyFrame;
                final JitterBuffer jitterBuffer = this.jitterBuffer;
                // The buffer's own lock is held while its queue, paused flag and key count change.
                jitterBuffer.lock.lock();
                try {
                    // Frames numbered below the buffer's nextSeq are dropped.
                    if (jitterFrame.seq < jitterBuffer.nextSeq) {
                        return;
                    }
                    if (jitterBuffer.queue.size() >= jitterBuffer.maxSize) {
                        // drop the oldest frame and everything up to the next key frame
                        jitterBuffer.queue.remove();
                        while (true) {
                            final JitterFrame head = jitterBuffer.queue.peek();
                            if (head == null || head.keyFrame) {
                                break;
                            }
                            jitterBuffer.queue.remove();
                        }
                        // The new frame is still added after the trim, so the queue can end up
                        // well below maxSize.
                        jitterBuffer.queue.add(jitterFrame);
                    }
                    else {
                        jitterBuffer.queue.add(jitterFrame);
                    }
                    // The queue is sorted again with the buffer's comparator after every insert.
                    Collections.sort(jitterBuffer.queue, jitterBuffer.comparator);
                    // Holding more than 3 frames clears the paused flag.
                    if (jitterBuffer.queue.size() > 3) {
                        jitterBuffer.paused = false;
                    }
                    if (jitterFrame.keyFrame) {
                        ++jitterBuffer.keyCount;
                    }
                }
                finally {
                    jitterBuffer.lock.unlock();
                }
            }
        }

        /**
         * Unlike the sender, this works whether or not the receiver is running. The lock keeps the
         * decode thread from drawing during the swap.
         */
        @Override
        public final void setSurface(final SurfaceView surfaceView) {
            this.lock.lock();
            try {
                if (this.renderer != null) {
                    this.renderer.release();
                }
                this.view = surfaceView;
                if (this.view != null) {
                    (this.renderer = new SurfaceRenderer(this.view)).surfaceCreated(this.view.getHolder());
                }
                else {
                    this.renderer = null;
                }
            }
            finally {
                this.lock.unlock();
            }
        }

        @Override
        public final boolean isRunning() {
            return this.receiving.get();
        }

        /**
         * Both synchronized, so start and stop on one receiver never overlap.
         */
        @Override
        public final synchronized boolean start() {
            OrcTrace.info("VideoEngine-Java", "start video receive ## codec->" + this.codecType);
            return this.startDecode();
        }

        @Override
        public final synchronized boolean stop() {
            OrcTrace.info("VideoEngine-Java", "stop video receive");
            return this.stopDecode();
        }

        final class DecodeThread extends Thread
        {
            /**
             * Timestamp and sequence number of the last frame that passed the lateness check.
             */
            private long lastTimestamp;
            private int lastIndex;

            public DecodeThread() {
                VideoReceiver.this.lastDecodeTs = 0L;
                this.lastIndex = 0;
            }

            @Override
            public final void run() {
                OrcTrace.info("VideoEngine-Java", "decode thread is start");
                // The codec is registered with zero sizes, since each packet carries its own width
                // and height.
                if (!VideoReceiver.this.decoder.acquireRef(true)) {
                    return;
                }
                VideoReceiver.this.decoder.registerCodec(5, 0, 0, 0.0f, 0, 0, 0);
                while (VideoReceiver.this.receiving.get() && !this.isInterrupted()) {
                    // A null result means no frame is ready; the loop then sleeps for 10 ms.
                    final JitterFrame next = VideoReceiver.this.jitterBuffer.next();
                    if (next != null) {
                        final byte[] payload = next.data;
                        final int length = next.length;
                        final long timestamp = next.timestamp;
                        final int width = next.width;
                        final int height = next.height;
                        // Sizes are recomputed only when the incoming size changes. For 640x480
                        // that gives yStride 640, uvStride 320, ySize 307200, uvSize 76800 and
                        // frameSize 460800.
                        if (width != VideoReceiver.this.frameWidth || height != VideoReceiver.this.frameHeight) {
                            VideoReceiver.this.frameHeight = height;
                            VideoReceiver.this.frameWidth = width;
                            VideoReceiver.this.yStride = ((int)Math.ceil(VideoReceiver.this.frameWidth / 16.0) << 4);
                            VideoReceiver.this.uvStride = ((int)Math.ceil(VideoReceiver.this.yStride / 2 / 16.0) << 4);
                            VideoReceiver.this.ySize = VideoReceiver.this.yStride * VideoReceiver.this.frameHeight;
                            VideoReceiver.this.uvSize = VideoReceiver.this.uvStride * VideoReceiver.this.frameHeight / 2;
                            VideoReceiver.this.frameSize = VideoReceiver.this.ySize + (VideoReceiver.this.uvSize << 1);
                            VideoReceiver.this.decodedBuffer = new byte[VideoReceiver.this.frameSize];
                        }
                        if (VideoReceiver.this.decodedBuffer == null) {
                            VideoReceiver.this.decodedBuffer = new byte[VideoReceiver.this.frameSize];
                        }
                        // skip stale frames that arrive well behind the last decoded one
                        if (next.seq <= this.lastIndex && this.lastTimestamp - timestamp > 400L && this.lastTimestamp != 0L) {
                            continue;
                        }
                        if (this.lastTimestamp == 0L) {
                            OrcTrace.info("VideoEngine-Java", "DecodeThread first frame");
                        }
                        // Only frames that pass the check advance these values. Example: after seq
                        // 50 at 10000 ms, a frame with seq 48 at 9500 ms is skipped (500 > 400),
                        // while one at 9700 ms is decoded.
                        this.lastTimestamp = timestamp;
                        this.lastIndex = next.seq;
                        // Twice the pixel count, e.g. 614400 bytes for 640x480.
                        final int bufferSize = width * height << 1;
                        byte[] buffer = VideoReceiver.this.decodedQueue.poll();
                        // A pooled buffer of a different size is discarded and a new one is
                        // allocated.
                        if (buffer == null || buffer.length != bufferSize) {
                            buffer = null;
                            if (VideoReceiver.this.decodedQueue.size() <= 30) {
                                buffer = new byte[bufferSize];
                            }
                        }
                        if (buffer != null) {
                            // Decodes length bytes starting at offset 20 of the stored packet into
                            // buffer.
                            VideoReceiver.this.decoder.remoteFrameToRender(payload, 20, length, buffer, buffer.length, width, height);
                            final DecodedFrame frame = new DecodedFrame();
                            frame.height = height;
                            frame.width = width;
                            frame.timestamp = timestamp;
                            frame.data = buffer;
                            final VideoReceiver receiver = VideoReceiver.this;
                            final int seq = next.seq;
                            final DecodedFrame synced = new FrameSync(seq, frame).frame;
                            // A frame whose timestamp is not newer than the last rendered one is
                            // skipped, and its buffer does not return to the pool.
                            if (synced.timestamp > receiver.lastRendered) {
                                if (receiver.firstFrameTimestamp != 0L && receiver.firstFrameWallTime != 0L) {
                                    // pace rendering by the frame timestamps, waiting at most 180 ms
                                    final long elapsed = System.currentTimeMillis() - receiver.firstFrameWallTime;
                                    // Example: the first frame was at 1000 ms and 300 ms of wall
                                    // time has passed; a frame stamped 1500 gives a delay of 200,
                                    // capped at 180. If 600 ms has passed, the delay is negative
                                    // and there is no sleep.
                                    long delay = synced.timestamp - receiver.firstFrameTimestamp - elapsed;
                                    if (delay > 180L) {
                                        delay = 180L;
                                    }
                                    if (delay > 0L) {
                                        try {
                                            Thread.sleep(delay);
                                        }
                                        catch (InterruptedException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                                else {
                                    receiver.firstFrameTimestamp = synced.timestamp;
                                    receiver.firstFrameWallTime = System.currentTimeMillis();
                                    OrcTrace.info("VideoEngine-Java", "RenderThread first frame");
                                }
                                receiver.lock.lock();
                                try {
                                    if (receiver.renderer != null) {
                                        // Copies the decoded bytes into the renderer's buffer,
                                        // sized for the frame, then asks for a redraw.
                                        receiver.renderer.prepareBuffer(synced.width, synced.height, 0).put(synced.data);
                                        receiver.renderer.requestRender();
                                    }
                                    receiver.lastRendered = synced.timestamp;
                                    try {
                                        // The buffer goes back to the pool once it has been copied
                                        // to the renderer. ArrayBlockingQueue.add throws when all
                                        // 30 slots are full, and the buffer is then dropped.
                                        receiver.decodedQueue.add(synced.data);
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                finally {
                                    receiver.lock.unlock();
                                }
                            }
                        }
                        continue;
                    }
                    try {
                        sleep(10L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                // Balances the acquireRef(true) at the top of run.
                VideoReceiver.this.decoder.releaseRef();
                OrcTrace.info("VideoEngine-Java", "decode thread is stop");
            }
        }
    }

    /**
     * Builds and initialises the capture device factory whose device list startCapture scans. The
     * Handler field is created as part of this construction.
     */
    public VideoStreamManager(final Context context, final RtcCallback listener) {
        this.context = context;
        this.listener = listener;
        this.receivers = new HashMap<Long, VideoSink>();
        Log.d("VideoCaptureDeviceInfo", String.format(Locale.US, "VideoCaptureDeviceInfoAndroid"));
        (this.captureFactory = new CaptureDeviceFactory(this.context)).init();
    }

    /**
     * An unknown stream id is ignored.
     */
    public final void setReceiverView(final long streamId, final SurfaceView surface) {
        if (this.receivers != null) {
            final VideoSink videoSink = this.receivers.get(streamId);
            if (videoSink != null) {
                videoSink.setSurface(surface);
            }
        }
    }

    public final void setLocalView(final SurfaceView surface) {
        if (this.sender != null) {
            this.sender.setSurface(surface);
        }
    }

    /**
     * Returns false whenever a receiver already exists for the id, running or not. A stopped
     * receiver is not restarted and stays in the map.
     */
    public final boolean startReceiver(final long streamId, final int codecType, final SurfaceView view) {
        final VideoSink videoSink = this.receivers.get(streamId);
        boolean start;
        if (videoSink == null) {
            final VideoSink receiver = new VideoReceiver(streamId, codecType, view);
            start = receiver.start();
            if (start) {
                this.receivers.put(streamId, receiver);
            }
        }
        else {
            start = false;
            if (videoSink.isRunning()) {
                OrcTrace.info("VideoEngine-Java", "video receiver is running ->" + streamId);
                return false;
            }
        }
        return start;
    }

    /**
     * Runs for every camera frame while the sender is sending. It draws the preview if a renderer
     * exists, applies the rate window, then queues a copy for the encode thread.
     */
    @Override
    public final void onPreviewFrame(final byte[] data, final int width, final int height) {
        if (this.sender != null) {
            final VideoSender videoSender = this.sender;
            if (videoSender.sending.get()) {
                if (videoSender.renderer != null) {
                    // Each frame needs width*height*2 bytes, e.g. 614400 for 640x480. The buffer
                    // is replaced only when it is missing or too small.
                    final int size = width * height << 1;
                    if (videoSender.encodedBuffer == null) {
                        videoSender.encodedBuffer = new byte[size];
                    }
                    else if (videoSender.encodedBuffer.length < size) {
                        videoSender.encodedBuffer = new byte[size];
                    }
                    if (videoSender.encoder.acquireRef(false)) {
                        // The frame is mirrored when the device reports facing 1.
                        videoSender.encoder.localFrameToRender(data, data.length, width, height, videoSender.rotation, videoSender.device.settings.facing == 1, videoSender.encodedBuffer);
                        final SurfaceRenderer renderer = videoSender.renderer;
                        final byte[] buffer = videoSender.encodedBuffer;
                        final int rotation = videoSender.rotation;
                        if (buffer != null) {
                            // Sizes the renderer's buffer for this frame and rotation before the
                            // converted bytes are copied in.
                            renderer.prepareBuffer(width, height, rotation);
                            try {
                                renderer.buffer.put(buffer, 0, size);
                                renderer.requestRender();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    videoSender.encoder.releaseRef();
                }
                // Another component sets this flag to make the next frame start a fresh window.
                if (videoSender.resetWindow) {
                    videoSender.windowStart = 0L;
                    videoSender.windowCount = 0;
                    videoSender.resetWindow = false;
                }
                // drop frames that arrive faster than the minimum frame interval
                if (videoSender.windowStart != 0L && videoSender.windowCount != 0) {
                    if ((System.currentTimeMillis() - videoSender.windowStart) / videoSender.windowCount < videoSender.minFrameInterval) {
                        return;
                    }
                }
                else {
                    videoSender.windowStart = System.currentTimeMillis();
                }
                // At most 16 frames wait for the encoder. A frame dropped here does not count
                // toward the window.
                if (videoSender.frameQueue.size() <= 15) {
                    videoSender.windowCount++;
                    final RawFrame rawFrame = new RawFrame();
                    rawFrame.width = width;
                    rawFrame.height = height;
                    rawFrame.timestamp = System.currentTimeMillis();
                    // A pooled buffer is reused only when its length matches this frame's size.
                    byte[] frameData = videoSender.recycledBuffers.poll();
                    if (frameData == null || frameData.length != data.length) {
                        frameData = new byte[data.length];
                    }
                    if (frameData != null) {
                        rawFrame.data = frameData;
                        // The frame is copied so the queued entry keeps its own bytes after this
                        // callback returns.
                        System.arraycopy(data, 0, rawFrame.data, 0, data.length);
                        videoSender.frameQueue.add(rawFrame);
                    }
                }
            }
        }
    }
}
