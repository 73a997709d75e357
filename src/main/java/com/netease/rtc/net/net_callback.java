package com.netease.rtc.net;

/**
 * The callback set taken by Netlib.setcallback; every method returns an int to its caller.
 * Parameter names are the ones NetEngine's implementations use.
 */
public interface net_callback {

    int cb_audio_key_change(long userid, int ssrc);

    int cb_audio_recv(byte[] buffer, long userid, int len, int seq);

    int cb_callback(String code, int len, String upproxyip, String turnip);

    int cb_connected(rtc_parameter param);

    int cb_login(int result);

    int cb_logout_finish_callback();

    int cb_mode_change(int mode);

    int cb_netstate_change(int update_seq, int quality);

    int cb_other_net_change(int nettype);

    int cb_p2p_state(int connect_state);

    int cb_peer_disconnected();

    int cb_protocal_incompatible(int code);
    
    /**
     * The only callback whose return value NetEngine takes from the listener.
     */
    int cb_send_frequency_change_callback(int ms);

    int cb_server_disconnected();

    int cb_user_join(long client_id);

    int cb_user_leave(long client_id, int reason);

    int cb_video_key_change(long userid, int ssrc);

    int cb_video_recv(byte[] buffer, long userid, int len, int seq);

    int cb_video_sendrate_change(int bitrate);

    int cb_voice_disrecv_callback();
}
