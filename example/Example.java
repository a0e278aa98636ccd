import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.unity.AgoraEventHandler;

import java.nio.charset.StandardCharsets;

/**
 * Does the host's part: loads the native receiver, then raises a few callbacks on the handler as
 * the engine would during a call. Each line that reaches the receiver shows on standard output.
 */
public class Example {
    public static void main(String[] args) {
        System.loadLibrary("receiver");
        AgoraEventHandler handler = new AgoraEventHandler();

        handler.onJoinChannelSuccess("lobby", "1001", 120);
        handler.onUserJoined("2002", 340);

        IRtcEngineEventHandler.AudioVolumeInfo me = new IRtcEngineEventHandler.AudioVolumeInfo();
        me.uid = "1001";
        me.volume = 80;
        IRtcEngineEventHandler.AudioVolumeInfo peer = new IRtcEngineEventHandler.AudioVolumeInfo();
        peer.uid = "2002";
        peer.volume = 45;
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] { me, peer }, 125);

        handler.onStreamMessage("2002", 1, "hello".getBytes(StandardCharsets.UTF_8));

        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = 60;
        stats.txBytes = 48000;
        stats.rxBytes = 52000;
        stats.txAudioKBitRate = 32;
        stats.rxAudioKBitRate = 30;
        stats.users = 2;
        handler.onLeaveChannel(stats);
    }
}
