/*
 * Example of a caller: an app's two-way voice talk, run under Robolectric with the stand-in
 * device and audio engine of stubs/. It prints what happens and asserts nothing.
 * Run it with: mvn -B -q test -Dtest=VoiceTalkExample
 */
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.NET_DVR_VOICE_TALK;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class VoiceTalkExample {

    @Test
    public void voiceTalk() throws InterruptedException {
        // The device's audio: G711 A-law, which needs no rate indexes.
        NET_DVR_COMPRESSION_AUDIO audio = new NET_DVR_COMPRESSION_AUDIO();
        audio.byAudioEncType = 2;
        HCNetSDK device = HCNetSDK.getInstance();
        device.setDeviceAudio(audio);

        NET_DVR_VOICE_TALK talk = new NET_DVR_VOICE_TALK();
        // The host's microphone picks up a few bytes once the talk is on, then silence.
        byte[] microphone = "hello device".getBytes(StandardCharsets.US_ASCII);
        AtomicBoolean spoken = new AtomicBoolean();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                if (!talk.isTalking() || spoken.getAndSet(true)) {
                    return 0;
                }
                System.arraycopy(microphone, 0, buffer, offset, microphone.length);
                return microphone.length;
            }
        });
        // The host's speaker: what the phone plays.
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));

        int handle = talk.startVoiceTalk(0, 1, false, null);
        System.out.println("startVoiceTalk handle: " + handle);
        device.speak(handle, "hello phone".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < 100 && device.heard(handle).length == 0; i++) {
            Thread.sleep(10);
        }
        System.out.println("played: " + played.toString(StandardCharsets.US_ASCII));
        System.out.println("device heard: " + new String(device.heard(handle), StandardCharsets.US_ASCII));
        System.out.println("stopVoiceTalk: " + talk.stopVoiceTalk(handle));
        System.out.println("isTalking: " + talk.isTalking());
    }
}
