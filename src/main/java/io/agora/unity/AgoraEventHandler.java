/*
 * Turns RTC engine callbacks into tab-separated text records and passes each one to a single
 * native method. Every override starts from an empty string and appends an event-name token. It
 * then adds the callback's values in a fixed order, each preceded by a tab, and hands the result
 * to sendMessage. The token often differs from the Java callback name, for example
 * onRejoinChannelSuccess sends "onRejoinedChannel". The field order is the record format seen by
 * the native side. Each callback builds its record only from its own arguments and reads no field.
 */
package io.agora.unity;

import io.agora.rtc.IRtcEngineEventHandler;

import java.nio.charset.StandardCharsets;

/**
 * The engine calls these overrides directly, so each one runs on whatever thread the SDK uses for
 * that event and returns once sendMessage returns.
 */
public class AgoraEventHandler extends IRtcEngineEventHandler {
    public static final String TAG = "AgoraEventHandler";

    private int networkQuality = 0;

    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
        // A record with n values holds n tabs. For example, channel "room", uid "42" and elapsed
        // 120 yield "onJoinChannelSuccess\troom\t42\t120".
        String message = new String();
        message += "onJoinChannelSuccess";
        message += "\t";
        message += channel;

        message += "\t";
        message += uid;
        message += "\t";
        message += elapsed;

        sendMessage(message);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
        String message = new String();
        // The token here is "onRejoinedChannel", not the callback name. The native side sees only
        // this token, so renaming it changes which event the record is taken for.
        message += "onRejoinedChannel";
        message += "\t";
        message += channel;

        message += "\t";
        message += uid;
        message += "\t";
        message += elapsed;

        sendMessage(message);
    }
    
    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
    	String message = new String();
        message += "onClientRoleChanged";
        message += "\t";
        // Both roles are appended as decimal integers, old role first, then new role.
        message += oldRole;

        message += "\t";
        message += newRole;

        sendMessage(message);
    }

    @Override
    public void onWarning(int warn) {
        String message = new String();
        message += "onWarning";
        message += "\t";
        message += warn;

        sendMessage(message);
    }

    @Override
    public void onError(int err) {
        String message = new String();
        message += "onError";
        message += "\t";
        message += err;

        sendMessage(message);
    }

    @Override
    public void onApiCallExecuted(int err, String api, String result) {
        String message = new String();
        // The field order is not the parameter order. The record carries the api name first, then
        // the error code, then the result string.
        message += "onApiExecuted";
        message += "\t";
        message += api;

        message += "\t";
        message += err;

        message += "\t";
        message += result;

        sendMessage(message);
    }

    @Override
    public void onCameraReady() {
        String message = new String();
        // Events without arguments send the bare token with no trailing tab.
        message += "onCameraReady";

        sendMessage(message);
    }

    @Override
    public void onVideoStopped() {
        String message = new String();
        message += "onVideoStopped";

        sendMessage(message);
    }

    // Maps the SDK quality code (1 = best ... 6 = down) to a 5..0 score
    static String getQualityDesc(int quality) {
        // A code outside 1..6, such as 0 or 7, matches no case and returns "unknown". Inside the
        // range the score is 7 minus the code, so 2 gives "4" and 6 gives "0". The result is a
        // String, not an int.
        String desc = "unknown";
        switch (quality) {
            case 1:
                desc = "5";
                break;
            case 2:
                desc = "4";
                break;
            case 3:
                desc = "3";
                break;
            case 4:
                desc = "2";
                break;
            case 5:
                desc = "1";
                break;
            case 6:
                desc = "0";
                break;
        }
        return desc;
    }

    @Override
    public void onAudioQuality(String uid, int quality, short delay, short lost) {
        String message = new String();
        message += "onAudioQualityOfPeer";
        message += "\t";
        message += uid;

        message += "\t";
        // The quality code is appended raw, without going through getQualityDesc. The short delay
        // and lost values are appended as decimal numbers.
        message += quality;

        message += "\t";
        message += delay;

        message += "\t";
        message += lost;

        sendMessage(message);
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        String message = new String();
        message += "onLeftChannel";
        message += "\t";
        // onLeaveChannel and onRtcStats send the same eight fields in the same order: duration, tx
        // and rx bytes, then four bitrates, then the user count. Only the leading token differs.
        message += stats.totalDuration;

        message += "\t";
        message += stats.txBytes;
        message += "\t";
        message += stats.rxBytes;

        message += "\t";
        message += stats.txAudioKBitRate;
        message += "\t";
        message += stats.rxAudioKBitRate;
        message += "\t";
        message += stats.txVideoKBitRate;
        message += "\t";
        message += stats.rxVideoKBitRate;

        message += "\t";
        message += stats.users;

        sendMessage(message);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        String message = new String();
        // Same layout as the onLeftChannel record, so both can be parsed by one field order.
        message += "onReportRtcStats";
        message += "\t";
        message += stats.totalDuration;

        message += "\t";
        message += stats.txBytes;
        message += "\t";
        message += stats.rxBytes;

        message += "\t";
        message += stats.txAudioKBitRate;
        message += "\t";
        message += stats.rxAudioKBitRate;
        message += "\t";
        message += stats.txVideoKBitRate;
        message += "\t";
        message += stats.rxVideoKBitRate;

        message += "\t";
        message += stats.users;

        sendMessage(message);
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // With a null array no record is sent at all. An empty array still sends the token, a
        // count of 0 and totalVolume.
        if (speakers != null) {
            String message = new String();

            int spkCount = speakers.length;
            message += "onReportAudioVolumeIndications";
            message += "\t";
            // The count comes before the uid/volume pairs, so a reader knows how many pairs
            // follow. Two speakers give the token plus 1 + 4 + 1 = 6 values: count, uid, volume,
            // uid, volume, totalVolume.
            message += spkCount;

            for (int i = 0; i < spkCount; i++) {
                IRtcEngineEventHandler.AudioVolumeInfo ai = speakers[i];

                message += "\t";
                message += ai.uid;

                message += "\t";
                message += ai.volume;
            }

            message += "\t";
            message += totalVolume;

            sendMessage(message);
        }
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        String message = new String();
        message += "onNetworkQualityOfPeer";
        message += "\t";
        message += uid;
        message += "\t";
        // Transmit quality comes before receive quality, both as raw integer codes.
        message += txQuality;
        message += "\t";
        message += rxQuality;

        sendMessage(message);
    }

    @Override
    public void onLastmileQuality(int quality) {
        String message = new String();
        message += "onLastMileQuality";
        message += "\t";
        message += quality;

        sendMessage(message);
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        String message = new String();
        message += "onUserJoined";
        message += "\t";
        message += uid;

        message += "\t";
        message += elapsed;

        sendMessage(message);
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        String message = new String();
        message += "onUserOffline";
        message += "\t";
        message += uid;

        message += "\t";
        message += reason;

        sendMessage(message);
    }

    @Override
    public void onUserMuteAudio(String uid, boolean muted) {
        String message = new String();
        message += "onAudioMutedByPeer";
        message += "\t";
        message += uid;

        message += "\t";
        // Booleans are encoded as 1 or 0 rather than "true" or "false". The same encoding is used
        // for the other mute, enable and microphone events.
        message += (muted ? 1 : 0);

        sendMessage(message);
    }

    @Override
    public void onUserMuteVideo(String uid, boolean muted) {
        String message = new String();
        message += "onVideoMutedByPeer";
        message += "\t";
        message += uid;

        message += "\t";
        message += (muted ? 1 : 0);

        sendMessage(message);
    }

    @Override
    public void onUserEnableVideo(String uid, boolean enabled) {
        String message = new String();
        message += "onVideoEnabledByPeer";
        message += "\t";
        message += uid;

        message += "\t";
        // Here 1 means the peer enabled video and 0 means disabled.
        message += (enabled ? 1 : 0);

        sendMessage(message);
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        String message = new String();
        message += "onRemoteVideoStats";
        message += "\t";
        // The fields are, in order: uid, delay, width, height, received bitrate, received frame
        // rate, stream type.
        message += stats.uid;

        message += "\t";
        message += stats.delay;

        message += "\t";
        message += stats.width;
        message += "\t";
        message += stats.height;

        message += "\t";
        message += stats.receivedBitrate;

        message += "\t";
        message += stats.receivedFrameRate;

        message += "\t";
        message += stats.rxStreamType;

        sendMessage(message);
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        String message = new String();
        message += "onLocalVideoStats";
        message += "\t";
        // Only sent bitrate and sent frame rate are forwarded. Any other fields of LocalVideoStats
        // are dropped.
        message += stats.sentBitrate;

        message += "\t";
        message += stats.sentFrameRate;

        sendMessage(message);
    }

	@Override
	public void onMicrophoneEnabled(boolean isEnabled) {
		String message = new String();
        message += "onMicrophoneEnabled";
        message += "\t";
        message += (isEnabled ? 1 : 0);
        
        sendMessage(message);
	}

    @Override
    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
        String message = new String();
        // The token ends in "Rendered". The decoded variant below has the same uid, width, height,
        // elapsed layout and differs only in its token.
        message += "onFirstRemoteVideoFrameRendered";
        message += "\t";
        message += uid;

        message += "\t";
        message += width;

        message += "\t";
        message += height;

        message += "\t";
        message += elapsed;

        sendMessage(message);
    }
    
    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        String message = new String();
        // There is no uid field for the local frame, so the record has three values after the
        // token instead of four.
        message += "onFirstLocalVideoFrame";

        message += "\t";
        message += width;

        message += "\t";
        message += height;

        message += "\t";
        message += elapsed;

        sendMessage(message);
    }

    @Override
    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
        String message = new String();
        // Same field layout as onFirstRemoteVideoFrameRendered, told apart only by this token.
        message += "onFirstRemoteVideoFrameDecoded";
        message += "\t";
        message += uid;

        message += "\t";
        message += width;

        message += "\t";
        message += height;

        message += "\t";
        message += elapsed;

        sendMessage(message);
    }    

    @Override
    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
        String message = new String();
        message += "onVideoSizeChanged";
        message += "\t";
        message += uid;

        message += "\t";
        message += width;

        message += "\t";
        message += height;

        message += "\t";
        // Rotation is appended as the raw integer the engine supplies.
        message += rotation;

        sendMessage(message);
    }

    @Override
    public void onConnectionLost() {
        String message = new String();
        message += "onConnectionLost";

        sendMessage(message);
    }

    @Override
    public void onConnectionInterrupted() {
        String message = new String();
        message += "onConnectionInterrupted";

        sendMessage(message);
    }

    @Override
    public void onRefreshRecordingServiceStatus(int status) {
        String message = new String();
        message += "onRefreshRecordingServiceStatus";
        message += "\t";
        message += status;

        sendMessage(message);
    }
    
    @Override
    public void onStreamMessage(String uid, int streamId, byte[] data) {
        String message = new String();
        message += "onStreamMessage";
        message += "\t";
        message += uid;

        message += "\t";
        message += streamId;

        message += "\t";
        // The payload bytes are decoded as UTF-8, and invalid sequences become replacement
        // characters. A payload containing a tab would split into extra fields. A null array would
        // throw NullPointerException from the String constructor before any record is sent.
        message += new String(data, StandardCharsets.UTF_8);

        sendMessage(message);
    }

    @Override
    public void onStreamMessageError(String uid, int streamId, int code, int missed, int cached) {
        String message = new String();
        message += "onStreamMessageError";
        message += "\t";
        message += uid;

        message += "\t";
        message += streamId;

        message += "\t";
        message += code;

        message += "\t";
        // The missed and cached message counts follow the error code, in that order.
        message += missed;

        message += "\t";
        message += cached;

        sendMessage(message);
    }

    /**
     * Media Engine
     */
    @Override
    public void onMediaEngineLoadSuccess() {
        String message = new String();
        // The media-engine tokens are shortened forms of the callback names, for example
        // "onMediaEngineLoaded" for onMediaEngineLoadSuccess.
        message += "onMediaEngineLoaded";
        sendMessage(message);
    }

    @Override
    public void onMediaEngineStartCallSuccess() {
        String message = new String();
        message += "onMediaEngineStartCallSuccess";
        sendMessage(message);
    }

    @Override
    public void onAudioMixingFinished() {
        String message = new String();
        // The end of audio mixing is reported under the token "onMediaEngineMixedAudio".
        message += "onMediaEngineMixedAudio";
        sendMessage(message);
    }

    @Override
    public void onRequestToken() {
        String message = new String();
        message += "onRequestToken";
        sendMessage(message);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
    	String message = new String();
        message += "onAudioRouteChanged";
        message += "\t";
        // The routing code is sent as its raw integer value.
        message += routing;

        sendMessage(message);
	}
    
    /**
     * The body is supplied through JNI. If no native implementation is bound when a callback
     * fires, the call throws UnsatisfiedLinkError back into the engine's callback.
     */
    private native void sendMessage(String message);

}
