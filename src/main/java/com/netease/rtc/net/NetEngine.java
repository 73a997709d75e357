/*
 * Wraps the static native Netlib calls for setup, login, sending, relogin and logout, and
 * implements net_callback to receive native events. Most events are copied into small Runnables
 * and posted to a Handler on the main looper, so the listener sees them on the main thread. Audio
 * receipt, video receipt and send-frequency changes call the listener directly on the delivering
 * thread instead. Static flags hold login and logout state shared by all instances, and
 * LogoutFinishRunnable reads needDispose to decide whether to uninit. Boolean-returning wrappers
 * treat a native 0 as success, except setThresholds.
 */
package com.netease.rtc.net;

import android.os.Handler;
import android.os.Looper;

import com.netease.rtc.trace.OrcTrace;

import java.util.List;

public final class NetEngine implements net_callback {

    /**
     * Static, so it is shared by every NetEngine. If it is true when logout finishes,
     * LogoutFinishRunnable calls uninit.
     */
    public static boolean needDispose = false;
    /**
     * Set by LogoutFinishRunnable after the native logout-finish callback has been handled on the
     * main thread.
     */
    public static boolean logoutFinished = false;
    /**
     * Set by login even when the native login returned nonzero.
     */
    public static boolean loggedIn = false;
    EventListener listener;
    /**
     * Bound to the main looper at construction, so every posted runnable runs on the main thread
     * whichever thread raised the callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetEngine(EventListener listener) {
        this.listener = listener;
    }

    public static void setRtcMode(int mode) {
        OrcTrace.info("NetEngine_Java", "set rtc mode " + mode);
        Netlib.set_voip_mode(mode);
    }

    /**
     * Returns true only if the native uninit returns 0. The result is logged before
     * OrcTrace.release, and the release happens on failure too.
     */
    public static boolean uninit() {

        boolean rst = false;
        if (0 == Netlib.uninit()) {
            rst = true;
        }

        OrcTrace.info("NetEngine_Java", "uninit -> " + rst);
        OrcTrace.release();
        return rst;
    }

    /**
     * Always returns true because both native results are discarded. brmid goes in the middle of
     * set_video_rate_threshold's arguments, so the order there differs from this method's.
     */
    public static boolean setThresholds(int pktmin, int pktmax, int rttmin, int rttmax, int brmin, int brmax, int brmid) {
        Netlib.set_rate_rtt_threshold(pktmin, pktmax, rttmin, rttmax);
        Netlib.set_video_rate_threshold(brmin, brmid, brmax);
        return true;
    }

    /**
     * The config lines are logged after the native call. The returned boolean is the only failure
     * signal, since loggedIn is set regardless.
     */
    public static boolean login(net_config config) {

        boolean rst = false;
        if (0 == Netlib.login(config)) {
            rst = true;
        }
        List<String> configs = config.toLog();
        for (String c : configs) {
            OrcTrace.info("NetEngine_Java", c);
        }
        loggedIn = true;
        OrcTrace.info("NetEngine_Java", "login -> " + rst);
        return rst;
    }

    public static boolean sendVideo(byte[] buffer, int size) {

        return Netlib.send_video_to(buffer, size) == 0;
    }

    /**
     * retryCount passes through unchanged as the native third argument. The result is true when
     * the native call returns 0.
     */
    public static boolean sendAudio(byte[] buffer, int size, int retryCount) {
        return Netlib.send_audio_to(buffer, size, retryCount) == 0;
    }

    /**
     * Returns the native array as is, and logs "OK" whatever it contains. The finish is reported
     * separately through cb_logout_finish_callback.
     */
    public static long[] logout(int timeout, int maxpkt, int nopkt) {
        OrcTrace.info("NetEngine_Java", "logout start");
        long[] rst = Netlib.logout(timeout, maxpkt, nopkt);
        OrcTrace.info("NetEngine_Java", "logout -> OK");
        return rst;
    }

    public static boolean relogin() {
        OrcTrace.info("NetEngine_Java", "relogin start");
        boolean rst = 0 == Netlib.relogin();
        OrcTrace.info("NetEngine_Java", "relogin -> " + rst);
        return rst;
    }

    public static boolean setNetType(int type) {
        return Netlib.set_net_type(type) == 0;
    }

    /**
     * Key changes, mode changes, cb_callback and voice-disrecv are answered with 0 and not
     * forwarded.
     */
    @Override
    public final int cb_audio_key_change(long user_id, int ssrc) {
        return 0;
    }

    @Override
    public final int cb_audio_recv(byte[] buffer, long userid, int len, int seq) {
        // Called synchronously on the native callback's thread, so the listener runs before 0 goes
        // back.
        if (listener != null) {
            listener.onAudioRecv(buffer, userid, len, seq);
        }
        return 0;
    }

    @Override
    public final int cb_callback(String code, int len, String upproxyip, String turnip) {
        return 0;
    }

    /**
     * Posted events return 0 at once, before the listener runs, so the native side never sees the
     * listener's outcome.
     */
    @Override
    public final int cb_connected(rtc_parameter param) {
        mainHandler.post(new ConnectedRunnable(this, param));
        return 0;
    }

    @Override
    public final int cb_login(int result) {
        mainHandler.post(new LoginRunnable(this, result));
        return 0;
    }

    @Override
    public final int cb_logout_finish_callback() {
        mainHandler.post(new LogoutFinishRunnable(this));
        return 0;
    }

    @Override
    public final int cb_mode_change(int mode) {
        return 0;
    }

    @Override
    public final int cb_netstate_change(int update_seq, int quality) {
        mainHandler.post(new NetStateChangeRunnable(this, update_seq, quality));
        return 0;
    }

    @Override
    public final int cb_other_net_change(int nettype) {
        mainHandler.post(new OtherNetChangeRunnable(this, nettype));
        return 0;
    }

    @Override
    public final int cb_p2p_state(int connect_state) {
        mainHandler.post(new P2pStateRunnable(this, connect_state));
        return 0;
    }

    @Override
    public final int cb_peer_disconnected() {
        mainHandler.post(new PeerDisconnectedRunnable(this));
        return 0;
    }

    @Override
    public final int cb_protocal_incompatible(int code) {
        mainHandler.post(new ProtocolIncompatibleRunnable(this, code));
        return 0;
    }
    
    @Override
    public final int cb_send_frequency_change_callback(int ms) {
        // Unlike the posted events, this asks the listener synchronously and returns its answer.
        // It returns -1 when there is no listener.
        return listener != null ? listener.onSendFrequencyChange(ms) : -1;
    }

    @Override
    public final int cb_server_disconnected() {
        mainHandler.post(new ServerDisconnectedRunnable(this));
        return 0;
    }

    @Override
    public final int cb_user_join(long client_id) {
        mainHandler.post(new UserJoinRunnable(this, client_id));
        return 0;
    }

    @Override
    public final int cb_user_leave(long client_id, int reason) {
        mainHandler.post(new UserLeaveRunnable(this, client_id, reason));
        return 0;
    }

    @Override
    public final int cb_video_key_change(long userid, int ssrc) {
        return 0;
    }

    @Override
    public final int cb_video_recv(byte[] buffer, long userid, int len, int seq) {
        if (listener != null) {
            // seq is dropped: only buffer, user id and length reach onVideoRecv.
            listener.onVideoRecv(buffer, userid, len);
        }
        return 0;
    }

    @Override
    public final int cb_video_sendrate_change(int bitrate) {
        // VideoSendRateRunnable discards the listener's int, so this always returns 0.
        mainHandler.post(new VideoSendRateRunnable(this, bitrate));
        return 0;
    }

    @Override
    public final int cb_voice_disrecv_callback() {
        return 0;
    }

    /**
     * Receives forwarded events. Every method except onVideoRecv, onAudioRecv and
     * onSendFrequencyChange is called on the main thread.
     */
    public interface EventListener {

        void onServerDisconnected();

        void onLogin(int code);

        void onNetStateChange(int updateSeq, int quality);

        void onUserJoin(long userId);

        void onUserLeave(long userId, int reason);

        void onConnected(rtc_parameter parameter);

        void onVideoRecv(byte[] buffer, long userid, int len);

        void onAudioRecv(byte[] buffer, long userid, int len, int seq);

        void onPeerDisconnected();

        void onP2pState(int connect_state);

        void onOtherNetChange(int nettype);

        void onProtocolIncompatible(int code);

        int onSendFrequencyChange(int ms);

        int onVideoSendRateChange(int bitrate);
    }
}
