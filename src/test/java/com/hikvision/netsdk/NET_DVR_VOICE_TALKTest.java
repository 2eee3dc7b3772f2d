/*
 * Drives NET_DVR_VOICE_TALK against the in-memory HCNetSDK device and Robolectric's audio shadows.
 * HCNetSDK is one shared instance that allows a single open talk, so setUp clears its audio
 * settings, and every test that starts a talk stops it before ending. Played bytes and their
 * sample rates are gathered through an AudioTrack listener, and microphone bytes are fed through
 * an AudioRecord source provider. Two more tests check device time text and that parameter
 * structures come with their parts created.
 */
package com.hikvision.netsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hikvision.audio.AudioEngine;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class NET_DVR_VOICE_TALKTest {
    private static final int USER = 0;
    private static final int CHANNEL = 3;
    /**
     * Encoding type codes as stored in byAudioEncType.
     */
    private static final int PCM = 8, G711_A = 2;

    private final HCNetSDK device = HCNetSDK.getInstance();
    private final NET_DVR_VOICE_TALK talk = new NET_DVR_VOICE_TALK();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final List<Integer> playedRates = new ArrayList<>();

    @Before
    public void setUp() {
        // The device is shared, so settings from an earlier test must not leak; null leaves the
        // device and the channel without an audio setting.
        device.setDeviceAudio(null);
        device.setChannelAudio(CHANNEL, null);
        // Records each buffer written to any AudioTrack, together with that track's sample rate.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            played.write(data, 0, data.length);
            playedRates.add(format.getSampleRate());
        });
    }

    @Test
    public void talkPlaysDeviceAudioSendsMicrophoneAudioAndStops() throws Exception {
        byte[] microphone = {1, 2, 3, 4, 5, 6, 7, 8};
        giveMicrophone(microphone);
        device.setDeviceAudio(audio(PCM, 4, 2));

        int handle = talk.startVoiceTalk(USER, CHANNEL, false, null);
        assertTrue(handle >= 0);
        assertTrue(talk.isTalking());
        byte[] spoken = {9, 8, 7, 6};
        // speak runs the talk's callback on this thread before it returns, so played already holds
        // the bytes and no wait is needed.
        assertTrue(device.speak(handle, spoken));
        assertArrayEquals(spoken, played.toByteArray());
        // With PCM at sampling index 4, playback runs at 44100 Hz.
        assertEquals(44100, (int) playedRates.get(0));
        // Capture happens on the engine's record thread, so the test polls the device for up to
        // five seconds.
        long deadline = System.currentTimeMillis() + 5000;
        while (device.heard(handle).length < microphone.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertArrayEquals(microphone, device.heard(handle));

        assertTrue(talk.stopVoiceTalk(handle));
        assertFalse(talk.isTalking());
        // The device no longer has this handle open, so it refuses to speak on it.
        assertFalse(device.speak(handle, spoken));
        assertEquals(0, talk.inputData(spoken, spoken.length));
        // Nothing more was played after the stop: played still holds only the four spoken bytes.
        assertEquals(spoken.length, played.size());
        // Stopping freed the device's single talk slot, so a new talk can start.
        int next = talk.startVoiceTalk(USER, CHANNEL, false, null);
        assertTrue(next >= 0);
        assertTrue(talk.stopVoiceTalk(next));
    }

    @Test
    public void audioSettingComesFromTheDeviceElseTheCallersChannel() {
        // The device-wide setting is null, so only channel 3 has a setting; channel 4 has none and
        // the start is refused.
        device.setChannelAudio(CHANNEL, audio(G711_A, 0, 0));
        assertEquals(-1, talk.startVoiceTalk(USER, CHANNEL + 1, false, null));
        assertFalse(talk.isTalking());

        int handle = talk.startVoiceTalk(USER, CHANNEL, false, null);
        assertTrue(handle >= 0);
        assertTrue(talk.stopVoiceTalk(handle));
    }

    @Test
    public void unsupportedTypeOrRateIndexIsRefused() {
        // Each row is {type, sampling index, bit-rate index}: type 3, PCM with sampling index 6,
        // and PCM with bit-rate index 15.
        byte[][] refused = {{3, 0, 0}, {PCM, 6, 0}, {PCM, 1, 15}};
        for (byte[] setting : refused) {
            device.setDeviceAudio(audio(setting[0], setting[1], setting[2]));
            assertEquals(-1, talk.startVoiceTalk(USER, CHANNEL, false, null));
            assertFalse(talk.isTalking());
        }
        // G711 ignores the rate indexes.
        device.setDeviceAudio(audio(G711_A, 6, 15));
        // The same 6 and 15 indexes that PCM refused are accepted with G711 A-law.
        int handle = talk.startVoiceTalk(USER, CHANNEL, false, null);
        assertTrue(handle >= 0);
        assertTrue(talk.stopVoiceTalk(handle));
    }

    @Test
    public void busyDeviceRefusesTheTalkUntilItIsFree() {
        device.setDeviceAudio(audio(G711_A, 0, 0));
        // Opens a talk straight on the device, taking its only slot, so the device answers the
        // next start as busy.
        int other = device.NET_DVR_StartVoiceCom_MR_V30(USER, CHANNEL, null);
        assertEquals(-1, talk.startVoiceTalk(USER, CHANNEL, false, null));
        assertFalse(talk.isTalking());
        // Feeding data to a refused talk plays nothing and returns 0.
        assertEquals(0, talk.inputData(new byte[] {1}, 1));
        assertTrue(device.NET_DVR_StopVoiceCom(other));

        int handle = talk.startVoiceTalk(USER, CHANNEL, false, null);
        assertTrue(handle >= 0);
        assertTrue(talk.stopVoiceTalk(handle));
    }

    @Test
    public void failedCaptureStartFreesTheDeviceForTheNextTalk() throws Exception {
        device.setDeviceAudio(audio(G711_A, 0, 0));
        AtomicBoolean microphoneBusy = new AtomicBoolean(true);
        // Swaps in an engine whose first startRecord fails with -1 and whose later calls start
        // recording normally.
        Field engine = NET_DVR_VOICE_TALK.class.getDeclaredField("mAudioEngine");
        engine.setAccessible(true);
        engine.set(talk, new AudioEngine(3) {
            @Override
            public synchronized int startRecord() {
                return microphoneBusy.getAndSet(false) ? -1 : super.startRecord();
            }
        });
        assertEquals(-1, talk.startVoiceTalk(USER, CHANNEL, false, null));
        assertFalse(talk.isTalking());

        // The device is no longer busy, so the failed start released the talk it had opened.
        int handle = talk.startVoiceTalk(USER, CHANNEL, false, null);
        assertTrue(handle >= 0);
        assertTrue(talk.stopVoiceTalk(handle));
    }

    @Test
    public void secondStartAndStopsFollowTheTalk() {
        device.setDeviceAudio(audio(G711_A, 0, 0));
        int handle = talk.startVoiceTalk(USER, CHANNEL, false, null);
        // A start while already talking returns the same handle instead of opening another.
        assertEquals(handle, talk.startVoiceTalk(USER, CHANNEL, false, null));

        // A stop with a handle that is not the talk's fails and leaves the talk running.
        assertFalse(talk.stopVoiceTalk(handle + 1));
        assertTrue(talk.isTalking());
        assertTrue(talk.stopVoiceTalk(handle));
        // Stopping the same handle again still reports success.
        assertTrue(talk.stopVoiceTalk(handle));
        assertFalse(talk.isTalking());
    }

    @Test
    public void deviceTimeReadsAsText() {
        NET_DVR_TIME_V50 time = new NET_DVR_TIME_V50();
        time.wYear = 2026;
        time.byMonth = 12;
        time.byDay = 16;
        time.byHour = 21;
        time.byMinute = 5;
        time.bySecond = 9;
        time.byISO8601 = 1;
        time.wMillisecond = 250;
        time.cTimeDifferenceH = -5;
        time.cTimeDifferenceM = 30;
        // The fields are joined unpadded, year/month/day then
        // hour:minute:second:ISO8601:millisecond:hour offset:minute offset, so minute 5 prints as
        // 5 and the hour offset as -5.
        assertEquals("2026/12/16 21:5:9:1:250:-5:30", time.ToString());
    }

    @Test
    public void parameterStructuresAreReadyToFill() {
        NET_ITS_OVERLAP_ITEM_PARAM_V50 overlap = new NET_ITS_OVERLAP_ITEM_PARAM_V50();
        // The overlap parameter comes with all 50 item slots filled.
        assertEquals(50, overlap.struSingleItem.length);
        for (NET_ITS_OVERLAP_SINGLE_ITEM_PARAM_V50 item : overlap.struSingleItem) {
            assertNotNull(item);
        }
        NET_VCA_FACESNAPCFG faceSnap = new NET_VCA_FACESNAPCFG();
        assertNotNull(faceSnap.struPictureParam);
        for (NET_VCA_SINGLE_FACESNAPCFG rule : faceSnap.struRule) {
            assertNotNull(rule);
        }
        WPA_WPA2 wpa = new WPA_WPA2();
        assertTrue(wpa.struEapTtls != null && wpa.struEapPeap != null && wpa.struEapTls != null);
    }

    /**
     * Narrows each int to byte; the values used here, up to 15, fit without change.
     */
    private static NET_DVR_COMPRESSION_AUDIO audio(int type, int samplingRate, int bitRate) {
        NET_DVR_COMPRESSION_AUDIO audio = new NET_DVR_COMPRESSION_AUDIO();
        audio.byAudioEncType = (byte) type;
        audio.byAudioSamplingRate = (byte) samplingRate;
        audio.byAudioBitRate = (byte) bitRate;
        return audio;
    }

    /** The microphone captures data once, after the talk has begun, then silence. */
    private void giveMicrophone(byte[] data) {
        AtomicBoolean given = new AtomicBoolean();
        // Returns 0 bytes, meaning nothing was captured, until the talk is on; after that it
        // copies data once and stays silent. The AtomicBoolean keeps it to one copy across
        // record-thread reads.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                if (!talk.isTalking() || given.getAndSet(true)) {
                    return 0;
                }
                System.arraycopy(data, 0, buffer, offset, data.length);
                return data.length;
            }
        });
    }
}
