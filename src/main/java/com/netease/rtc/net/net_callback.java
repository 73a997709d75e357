package com.netease.rtc.net;

/**
 * The callback set taken by Netlib.setcallback; every method returns an int to its caller.
 * Parameter names carry no meaning; NetEngine shows each role.
 */
public interface net_callback {

    int cb_audio_key_change(long userid, int ssrc);

    int cb_audio_recv(byte[] out_param, long out_param1, int out_param2, int out_param3);

    int cb_callback(String out_param, int out_param1, String out_param2, String out_param3);

    int cb_connected(rtc_parameter out_param);

    int cb_login(int out_param);

    int cb_logout_finish_callback();

    int cb_mode_change(int out_param);

    int cb_netstate_change(int out_param, int out_param1);

    int cb_other_net_change(int out_param);

    int cb_p2p_state(int out_param);

    int cb_peer_disconnected();

    int cb_protocal_incompatible(int out_param);
    
    /**
     * The only callback whose return value NetEngine takes from the listener.
     */
    int cb_send_frequency_change_callback(int out_param);

    int cb_server_disconnected();

    int cb_user_join(long out_param);

    int cb_user_leave(long out_param, int out_param1);

    int cb_video_key_change(long out_param, int out_param1);

    int cb_video_recv(byte[] out_param, long out_param1, int out_param2, int out_param3);

    int cb_video_sendrate_change(int out_param);

    int cb_voice_disrecv_callback();
}
