/*
 * Checks the tab-separated records the handler sends to the native receiver. Each test raises
 * callbacks inside linesOf, which points System.out at a buffer while they run, then compares the
 * captured lines with the expected ones. Each record is an event name followed by the callback's
 * values, and both the name and the order of values can differ from the Java callback's.
 */
package io.agora.unity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Raises callbacks on the handler and compares the lines that reach the native receiver, which
 * prints each one on System.out.
 */
class AgoraEventHandlerTest {
    /**
     * JUnit's default lifecycle builds a new test instance for each test method, so each test gets
     * its own handler.
     */
    private final AgoraEventHandler handler = new AgoraEventHandler();

    @BeforeAll
    static void loadReceiver() {
        // Loaded once for the whole class; the method has to be static because @BeforeAll runs
        // before any test instance exists.
        System.loadLibrary("receiver");
    }

    /**
     * Returns what the callbacks printed, one string per line with the line endings removed; only
     * output that goes through System.out while it is swapped is caught.
     */
    private static List<String> linesOf(Runnable callbacks) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            callbacks.run();
        } finally {
            // Restored in finally so that a callback that throws does not leave later tests
            // writing into this buffer.
            System.setOut(stdout);
        }
        // Decoded with the same UTF-8 charset the stream encoded with, so non-ASCII text survives;
        // lines() yields no trailing empty element when the output ends in a newline.
        return captured.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /**
     * Each field has a distinct value, so a field written out of place changes the record instead
     * of going unnoticed.
     */
    private static IRtcEngineEventHandler.RtcStats rtcStats() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = 61;
        stats.txBytes = 4800;
        stats.rxBytes = 5200;
        stats.txAudioKBitRate = 32;
        stats.rxAudioKBitRate = 30;
        stats.txVideoKBitRate = 400;
        stats.rxVideoKBitRate = 380;
        stats.users = 3;
        return stats;
    }

    private static IRtcEngineEventHandler.AudioVolumeInfo speaker(String uid, int volume) {
        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
        info.uid = uid;
        info.volume = volume;
        return info;
    }

    @Test
    void channel() {
        // onRejoinChannelSuccess is expected as onRejoinedChannel and onLeaveChannel as
        // onLeftChannel, followed by all eight stats fields in declaration order.
        assertEquals(List.of(
                "onJoinChannelSuccess\tlobby\t1001\t120",
                "onRejoinedChannel\tlobby\t1001\t45",
                "onClientRoleChanged\t2\t1",
                "onLeftChannel\t61\t4800\t5200\t32\t30\t400\t380\t3"),
                linesOf(() -> {
                    handler.onJoinChannelSuccess("lobby", "1001", 120);
                    handler.onRejoinChannelSuccess("lobby", "1001", 45);
                    handler.onClientRoleChanged(2, 1);
                    handler.onLeaveChannel(rtcStats());
                }));
    }

    @Test
    void warningsErrorsAndApiResults() {
        // onApiCallExecuted takes the error first, but the record puts the API name first: -2 and
        // setClientRole come out as setClientRole, then -2.
        assertEquals(List.of(
                "onWarning\t104",
                "onError\t17",
                "onApiExecuted\tsetClientRole\t-2\tfailed"),
                linesOf(() -> {
                    handler.onWarning(104);
                    handler.onError(17);
                    handler.onApiCallExecuted(-2, "setClientRole", "failed");
                }));
    }

    @Test
    void stats() {
        IRtcEngineEventHandler.RemoteVideoStats remote = new IRtcEngineEventHandler.RemoteVideoStats();
        remote.uid = "2002";
        remote.delay = 80;
        remote.width = 640;
        remote.height = 360;
        remote.receivedBitrate = 500;
        remote.receivedFrameRate = 15;
        remote.rxStreamType = 1;
        IRtcEngineEventHandler.LocalVideoStats local = new IRtcEngineEventHandler.LocalVideoStats();
        local.sentBitrate = 600;
        local.sentFrameRate = 24;

        List<String> lines = linesOf(() -> {
            handler.onRtcStats(rtcStats());
            handler.onLeaveChannel(rtcStats());
            handler.onRemoteVideoStats(remote);
            handler.onLocalVideoStats(local);
        });
        // The second expected line is built from the first, so onLeaveChannel must format the same
        // stats exactly as onRtcStats does, differing only in the event name.
        assertEquals(List.of(
                "onReportRtcStats\t61\t4800\t5200\t32\t30\t400\t380\t3",
                lines.get(0).replace("onReportRtcStats", "onLeftChannel"),
                "onRemoteVideoStats\t2002\t80\t640\t360\t500\t15\t1",
                "onLocalVideoStats\t600\t24"), lines);
    }

    @Test
    void speakersVolumes() {
        // A record holds the speaker count, then a uid and volume for each speaker, then the
        // total: two speakers give 2, 1001 80, 2002 45, 125, and an empty array gives only 0 and
        // 9.
        assertEquals(List.of(
                "onReportAudioVolumeIndications\t2\t1001\t80\t2002\t45\t125",
                "onReportAudioVolumeIndications\t0\t9"),
                linesOf(() -> {
                    handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] {
                            speaker("1001", 80), speaker("2002", 45) }, 125);
                    handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 9);
                    // A null array must print nothing and must not throw, since the expected list
                    // ends after two records and an exception would escape linesOf.
                    handler.onAudioVolumeIndication(null, 7);
                }));
    }

    @Test
    void quality() {
        assertEquals(List.of(
                "onAudioQualityOfPeer\t2002\t3\t50\t2",
                "onNetworkQualityOfPeer\t2002\t1\t4",
                "onLastMileQuality\t6"),
                linesOf(() -> {
                    handler.onAudioQuality("2002", 3, (short) 50, (short) 2);
                    handler.onNetworkQuality("2002", 1, 4);
                    handler.onLastmileQuality(6);
                }));
        // Levels 1 to 6 map to 6 minus the level, so 1 gives 5 and 6 gives 0; 0 and 7 both give
        // unknown.
        assertEquals(List.of("unknown", "5", "4", "3", "2", "1", "0", "unknown"),
                List.of(0, 1, 2, 3, 4, 5, 6, 7).stream().map(AgoraEventHandler::getQualityDesc).toList());
    }

    @Test
    void remoteUsersAndMediaState() {
        // Booleans are written as 1 for true and 0 for false.
        assertEquals(List.of(
                "onUserJoined\t2002\t340",
                "onUserOffline\t2002\t1",
                "onAudioMutedByPeer\t2002\t1",
                "onVideoMutedByPeer\t2002\t0",
                "onVideoEnabledByPeer\t2002\t1",
                "onMicrophoneEnabled\t0"),
                linesOf(() -> {
                    handler.onUserJoined("2002", 340);
                    handler.onUserOffline("2002", 1);
                    handler.onUserMuteAudio("2002", true);
                    handler.onUserMuteVideo("2002", false);
                    handler.onUserEnableVideo("2002", true);
                    handler.onMicrophoneEnabled(false);
                }));
    }

    @Test
    void videoFrames() {
        // onFirstRemoteVideoFrame is expected as onFirstRemoteVideoFrameRendered, and
        // onVideoSizeChanged keeps 360 before 640 as passed.
        assertEquals(List.of(
                "onCameraReady",
                "onVideoStopped",
                "onFirstLocalVideoFrame\t1280\t720\t30",
                "onFirstRemoteVideoFrameRendered\t2002\t640\t360\t90",
                "onFirstRemoteVideoFrameDecoded\t2002\t640\t360\t90",
                "onVideoSizeChanged\t2002\t360\t640\t90"),
                linesOf(() -> {
                    handler.onCameraReady();
                    handler.onVideoStopped();
                    handler.onFirstLocalVideoFrame(1280, 720, 30);
                    handler.onFirstRemoteVideoFrame("2002", 640, 360, 90);
                    handler.onFirstRemoteVideoDecoded("2002", 640, 360, 90);
                    handler.onVideoSizeChanged("2002", 360, 640, 90);
                }));
    }

    @Test
    void connectionStreamsAndEngine() {
        // The é takes two bytes in UTF-8, so this checks that the message bytes are decoded as
        // UTF-8; onMediaEngineLoadSuccess and onAudioMixingFinished are expected as
        // onMediaEngineLoaded and onMediaEngineMixedAudio.
        assertEquals(List.of(
                "onConnectionLost",
                "onConnectionInterrupted",
                "onStreamMessage\t2002\t3\thé llo",
                "onStreamMessageError\t2002\t3\t5\t2\t1",
                "onMediaEngineLoaded",
                "onMediaEngineStartCallSuccess",
                "onMediaEngineMixedAudio",
                "onRequestToken",
                "onAudioRouteChanged\t3",
                "onRefreshRecordingServiceStatus\t1"),
                linesOf(() -> {
                    handler.onConnectionLost();
                    handler.onConnectionInterrupted();
                    handler.onStreamMessage("2002", 3, "hé llo".getBytes(StandardCharsets.UTF_8));
                    handler.onStreamMessageError("2002", 3, 5, 2, 1);
                    handler.onMediaEngineLoadSuccess();
                    handler.onMediaEngineStartCallSuccess();
                    handler.onAudioMixingFinished();
                    handler.onRequestToken();
                    handler.onAudioRouteChanged(3);
                    handler.onRefreshRecordingServiceStatus(1);
                }));
    }
}
