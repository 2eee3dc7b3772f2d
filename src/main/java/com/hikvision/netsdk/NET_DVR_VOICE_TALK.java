/*
 * Runs a two-way audio intercom: it reads the device's current audio compression, sets up one
 * AudioEngine for both playback and capture, and opens an HCNetSDK voice session. Audio received
 * from the device flows through the session callback into inputData and on to the engine for
 * playback. Audio captured by the engine flows through its record callback into voiceComSendData
 * and on to the device. startVoiceTalk and stopVoiceTalk run under one lock, and the talking flag
 * is set only after every start step succeeds, so both callbacks drop data until then.
 */
package com.hikvision.netsdk;

import android.util.Log;

import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;

public class NET_DVR_VOICE_TALK {

    /**
     * Created eagerly; startVoiceTalk recreates it if it has been set to null, and the helpers
     * check for null before using it.
     */
    private AudioEngine mAudioEngine = new AudioEngine(3);
    /**
     * Becomes true only after startVoiceTalk completes every step, and false after stopVoiceTalk
     * succeeds; while false, both data callbacks drop audio.
     */
    private boolean mIsTalking = false;
    /**
     * Serializes startVoiceTalk and stopVoiceTalk, so the engine and the SDK session are opened
     * and closed by one caller at a time.
     */
    protected final Object mOpenCloseIntercomLock = new Object();
    /**
     * SDK voice session handle, -1 while no session is open; startNetSDKVoiceCom refuses to open
     * another while it is 0 or more.
     */
    private int mVoiceTalkHandle = -1;
    /**
     * Shared instance created when the class loads, reachable from other classes in this package.
     */
    static NET_DVR_VOICE_TALK voiceTalk = new  NET_DVR_VOICE_TALK();
    private static final String TAG = "VoiceTalk";

    // actionType 取值：录音采集或放音
    private static final int AUDIO_RECORD = 0;
    private static final int AUDIO_PLAY = 1;

    /**
     * Encoding type codes compared against byAudioEncType; codes 3 and 4 are not listed, so
     * isAudioSupportType rejects them.
     */
    private static final int SDK_AUDIO_TYPE_G722 = 0;
    private static final int SDK_AUDIO_TYPE_G711_U = 1;
    private static final int SDK_AUDIO_TYPE_G711_A = 2;
    private static final int SDK_AUDIO_TYPE_G726 = 6;

    private static final int SDK_AUDIO_TYPE_MP2L2 = 5;
    private static final int SDK_AUDIO_TYPE_AAC = 7;
    private static final int SDK_AUDIO_TYPE_PCM = 8;

    /**
     * Index codes compared against byAudioSamplingRate and turned into hertz by parseSamplingRate.
     */
    private static final int AUDIO_SAMPLERATE_DEF_INDEX = 0;
    private static final int AUDIO_SAMPLERATE_16K_INDEX = 1;
    private static final int AUDIO_SAMPLERATE_32K_INDEX = 2;
    private static final int AUDIO_SAMPLERATE_48K_INDEX = 3;
    private static final int AUDIO_SAMPLERATE_44K_INDEX = 4;
    private static final int AUDIO_SAMPLERATE_8K_INDEX = 5;

    /**
     * Index codes compared against byAudioBitRate; their order is not the order of the rates, e.g.
     * index 4 is 64K while index 7 is 40K.
     */
    private static final int AUDIO_BITRATE_DEF_INDEX = 0;
    private static final int AUDIO_BITRATE_8K_INDEX = 1;
    private static final int AUDIO_BITRATE_16K_INDEX = 2;
    private static final int AUDIO_BITRATE_32K_INDEX = 3;
    private static final int AUDIO_BITRATE_64K_INDEX = 4;
    private static final int AUDIO_BITRATE_128K_INDEX = 5;
    private static final int AUDIO_BITRATE_192K_INDEX = 6;
    private static final int AUDIO_BITRATE_40K_INDEX = 7;
    private static final int AUDIO_BITRATE_48K_INDEX = 8;
    private static final int AUDIO_BITRATE_56K_INDEX = 9;
    private static final int AUDIO_BITRATE_80K_INDEX = 10;
    private static final int AUDIO_BITRATE_96K_INDEX = 11;
    private static final int AUDIO_BITRATE_112K_INDEX = 12;
    private static final int AUDIO_BITRATE_144K_INDEX = 13;
    private static final int AUDIO_BITRATE_160K_INDEX = 14;

    /**
     * Returns the session handle on success, or the existing handle when a session is already
     * running, and -1 on any failure. When a step fails, the resources opened by earlier steps are
     * closed in reverse order.
     */
    public int startVoiceTalk(int iUserID,int iChan,boolean bNeedCBNoEncData,VoiceDataCallBack CallBack){
        synchronized(mOpenCloseIntercomLock) {
            if (isTalking()) {
                return mVoiceTalkHandle;
            }

            NET_DVR_COMPRESSION_AUDIO compressAud = new NET_DVR_COMPRESSION_AUDIO();

            // The plain query is tried first; only if it fails is the channel-specific V50 query
            // made with iChan.
            boolean isSucc = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress(iUserID, compressAud);
            if(!isSucc) {
                NET_DVR_AUDIO_CHANNEL ipcChannel = new NET_DVR_AUDIO_CHANNEL();
                ipcChannel.dwChannelNum=iChan;
                isSucc = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress_V50(iUserID, ipcChannel, compressAud);
            }
            if (!isSucc) {
                Log.e(TAG, "NET_DVR_GetCurrentAudioCompress failed, error:"+ HCNetSDK.getInstance().NET_DVR_GetLastError());
                return -1;
            }

            // 判断音频类型是否支持
            if (!isAudioSupportType(compressAud))
            {
                Log.e(TAG, "isAudioSupportType: not support");
                return -1;
            }

            // 1、初始化AudioEngine对象
            if (null == mAudioEngine){
                mAudioEngine = new AudioEngine(3);
            }

            // 2、打开音频引擎
            int errorCode = mAudioEngine.open();
            if (errorCode != 0) {
                Log.e(TAG, "audio engine open failed, error:"+errorCode);
                return -1;
            }

            //5、接收并播放音频信息（播放)
            if(!startRecordOrPlay(compressAud, AUDIO_PLAY)) {
                mAudioEngine.close();
                return -1;
            }

            // Audio received from the device goes to inputData, which plays it only once the
            // talking flag is set.
            VoiceDataCallBack voiceDataCallBack = new VoiceDataCallBack()
            {
                @Override
                public void fVoiceDataCallBack(int lVoiceComHandle, byte[] pDataBuffer, int iDataSize, int iAudioFlag)
                {
                    inputData(pDataBuffer, iDataSize);
                }
            };

            //3、打开语音对讲，设置语音对讲数据接收回调
            if(!startNetSDKVoiceCom(iUserID,iChan,voiceDataCallBack)) {
                // Undoes the playback and engine open above before reporting failure.
                stopRecordOrPlay(AUDIO_PLAY);
                mAudioEngine.close();
                return -1;
            }

            // 4、设置录音数据回调，发送数据（采集)
            AudioEngineCallBack.RecordDataCallBack recordDataCallBack = new AudioEngineCallBack.RecordDataCallBack()
            {
                @Override
                public void onRecordDataCallBack(int flag, byte[] recordData, int dataSize)
                {
                    // Captured audio is forwarded to the device; voiceComSendData drops it while
                    // the talking flag is still false.
                    voiceComSendData(recordData, dataSize);
                }
            };
            // Registered before recording starts below, so capture has its consumer in place when
            // it begins.
            mAudioEngine.setAudioCallBack(recordDataCallBack, 2);

            // 6、开始录制
            if(!startRecordOrPlay(compressAud, AUDIO_RECORD)) {
                // Undoes the SDK session, playback and engine open above. The talk flag stays false,
                // so both callbacks keep dropping data.
                stopNetSDKVoiceCom(mVoiceTalkHandle);
                // stopNetSDKVoiceCom resets the handle only when the SDK stop succeeds, so it is
                // cleared here in every case, letting the next startNetSDKVoiceCom open a new
                // session.
                mVoiceTalkHandle = -1;
                stopRecordOrPlay(AUDIO_PLAY);
                mAudioEngine.close();
                return -1;
            }
            // Set last, so data arriving during setup is dropped by both callbacks rather than
            // played or sent before every step has succeeded.
            setTalkStatus(true);
            Log.e(TAG, "start intercom success");
            return mVoiceTalkHandle;
        }
    }

    /**
     * Returns true when nothing is running or when teardown finishes. If the SDK refuses to stop
     * the given handle, it returns false and leaves the engine running and the talking flag set,
     * so a later call can retry.
     */
    public boolean stopVoiceTalk(int lVoiceTalkHandle){
        synchronized (mOpenCloseIntercomLock) {

            if(!isTalking()) {
                return true;
            }
            if(!stopNetSDKVoiceCom(lVoiceTalkHandle)) {
                return false;
            }
            // Capture stops before playback, and the engine closes only after both have stopped.
            stopRecordOrPlay(AUDIO_RECORD);
            stopRecordOrPlay(AUDIO_PLAY);
            mAudioEngine.close();
            setTalkStatus(false);

        }
        return true;
    }

    /**
     * Builds codec parameters from the device's compression settings and applies them in mode 1
     * for capture or mode 2 for playback, then starts that direction. Returns true only when both
     * engine calls return 0, and false when there is no engine.
     */
    private boolean startRecordOrPlay(NET_DVR_COMPRESSION_AUDIO audioCompression, int actionType) {
        if (null == mAudioEngine)
        {
            Log.e(TAG, "audio engine is null");
            return false;
        }

        int iErrorCode;
        // 音频编码参数
        AudioCodecParam param = new AudioCodecParam();
        initAudioParams(audioCompression, param);

        if(actionType==AUDIO_RECORD){
            // 设置编码参数
            iErrorCode = mAudioEngine.setAudioParam(param, 1);
            if (iErrorCode != 0) {
                Log.e(TAG, "audio.setAudioParam  failed, error:"+iErrorCode);
                return false;
            }
            iErrorCode = mAudioEngine.startRecord();
        }else {
            // 设置解码参数
            iErrorCode = mAudioEngine.setAudioParam(param, 2);
            if (iErrorCode != 0) {
                Log.e(TAG, "audio.setAudioParam PARAM_MODE_PLAY failed, error:"+iErrorCode);
                return false;
            }
            iErrorCode = mAudioEngine.startPlay();
        }

        if (iErrorCode != 0) {
            if(actionType==AUDIO_RECORD) {
                Log.e(TAG, "startRecord  errorCode:" + iErrorCode);
            }else{
                Log.e(TAG, "startPlay  errorCode: "+iErrorCode);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null engine makes this a no-op, and the stop result is not checked.
     */
    private synchronized void stopRecordOrPlay(int actionType) {
        if(null == mAudioEngine) {
            return;
        }
        if(actionType==AUDIO_RECORD) {
            mAudioEngine.stopRecord();
        }else{
            mAudioEngine.stopPlay();
        }
    }

    /**
     * Fails if a handle is already held or if the SDK returns -1. On success the handle is stored,
     * and voiceComSendData and startVoiceTalk's return value use it.
     */
    private boolean startNetSDKVoiceCom(int userID,int voiceChan,VoiceDataCallBack callBack){
        if (mVoiceTalkHandle >= 0) {
            return false;
        }
        mVoiceTalkHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(userID, voiceChan, callBack);
        if (-1 == mVoiceTalkHandle) {
            return false;
        }
        return true;
    }

    /**
     * Resets the stored handle only when the SDK confirms the stop; on failure the field keeps its
     * old value.
     */
    private boolean stopNetSDKVoiceCom(int lVoiceTalkHandle){
        if (HCNetSDK.getInstance().NET_DVR_StopVoiceCom(lVoiceTalkHandle)) {
            mVoiceTalkHandle = -1;
            return true;
        }
        return false;
    }

    public boolean isTalking()
    {
        return mIsTalking;
    }

    protected void setTalkStatus(boolean isTalking)
    {
        mIsTalking = isTalking;
    }

    /**
     * Returns true and sends nothing while not talking, so audio captured during setup or after
     * stop is dropped. Returns false when no handle is held or the SDK send fails, and logs the
     * SDK's last error in the latter case.
     */
    private boolean voiceComSendData(byte[] pSendBuf, int lBufSize){
        if(!isTalking()) {
            return true;
        }

        if(-1 == mVoiceTalkHandle) {
            System.out.println("startVoiceCom order error");
            return false;
        }

        if (!HCNetSDK.getInstance().NET_DVR_VoiceComSendData(mVoiceTalkHandle, pSendBuf,lBufSize))
        {
            Log.e(TAG, "NET_DVR_VoiceComSendData failed! SDK error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        return true;
    }

    /**
     * Hands received audio to the engine for playback. Returns 0 and plays nothing while not
     * talking, -1 when there is no engine, and otherwise the engine's result, which is logged when
     * it is non-zero.
     */
    public int inputData(byte []audioData, int len)
    {
        if (!isTalking())
        {
            return 0;
        }

        if (null == mAudioEngine)
        {
            return -1;
        }

        int ret = mAudioEngine.inputData(audioData, len);
        if (ret != 0)
        {
            Log.e(TAG, "AudioEngine inputData failed : " + ret);
        }

        return ret;
    }

    /**
     * Maps the device encoding type to engine codec parameters. G.711 u-law and A-law use a fixed
     * 8000 Hz and 64000 bps, G.722 uses 16000 Hz and 16000 bps, and G.726 uses 8000 Hz and 16000
     * bps. MP2L2, AAC and PCM read their rates from the device's index fields. For any other type
     * this method leaves codec, rate and bit rate unset; isAudioSupportType filters such types out
     * before startVoiceTalk gets here.
     */
    private void initAudioParams(NET_DVR_COMPRESSION_AUDIO audioCompression, AudioCodecParam param)
    {
        switch (audioCompression.byAudioEncType)
        {
            case SDK_AUDIO_TYPE_G711_U:
                param.nCodecType = 2;
                param.nSampleRate = 8000;
                param.nBitRate = 64000;
                break;
            case SDK_AUDIO_TYPE_G711_A:
                param.nCodecType = 1;
                param.nSampleRate = 8000;
                param.nBitRate = 64000;
                break;
            case SDK_AUDIO_TYPE_G722:
                param.nCodecType = 3;
                param.nSampleRate = 16000;
                param.nBitRate = 16000;
                break;
            case SDK_AUDIO_TYPE_G726:
                param.nCodecType = 4;
                param.nSampleRate = 8000;
                param.nBitRate = 16000;
                break;
            case SDK_AUDIO_TYPE_MP2L2:
                param.nCodecType = 5;
                param.nSampleRate = parseSamplingRate(audioCompression.byAudioSamplingRate);
                param.nBitRate = parseBitRate(audioCompression.byAudioBitRate);
                Log.i(TAG,"MP2L2 param.nBitRate:"+param.nBitRate);
                Log.i(TAG,"MP2L2 param.nSampleRate:"+param.nSampleRate);
                break;
            case SDK_AUDIO_TYPE_AAC:
                param.nCodecType = 6;
                param.nSampleRate = parseSamplingRate(audioCompression.byAudioSamplingRate);
                param.nBitRate = parseBitRate(audioCompression.byAudioBitRate);
                Log.i(TAG,"AAC param.nBitRate:"+param.nBitRate);
                Log.i(TAG,"AAC param.nSampleRate:"+param.nSampleRate);
                break;
            case SDK_AUDIO_TYPE_PCM:
                param.nCodecType = 0;
                param.nSampleRate = parseSamplingRate(audioCompression.byAudioSamplingRate);
                param.nBitRate = parseBitRate(audioCompression.byAudioBitRate);
                Log.i(TAG,"PCM param.nBitRate:"+param.nBitRate);
                Log.i(TAG,"PCM param.nSampleRate:"+param.nSampleRate);
                break;
        }
        // Set after the switch, so every type, including the fixed-rate ones, gets bit width 2 and
        // one channel.
        param.nBitWidth = 2;
        param.nChannel = 1;
    }

    /**
     * Turns a bit-rate index into bits per second, e.g. index 4 gives 64000 and index 7 gives
     * 40000; index 0 and any unlisted index fall back to 16000.
     */
    private int parseBitRate(int byAudioBitRate){
        switch (byAudioBitRate){
            case AUDIO_BITRATE_DEF_INDEX:
            case AUDIO_BITRATE_16K_INDEX:
                return 16000;
            case AUDIO_BITRATE_8K_INDEX:
                return 8000;
            case AUDIO_BITRATE_32K_INDEX:
                return 32000;
            case AUDIO_BITRATE_48K_INDEX:
                return 48000;
            case AUDIO_BITRATE_64K_INDEX:
                return 64000;
            case AUDIO_BITRATE_128K_INDEX:
                return 128000;
            case AUDIO_BITRATE_192K_INDEX:
                return 192000;
            case AUDIO_BITRATE_40K_INDEX:
                return 40000;
            case AUDIO_BITRATE_56K_INDEX:
                return 56000;
            case AUDIO_BITRATE_80K_INDEX:
                return 80000;
            case AUDIO_BITRATE_96K_INDEX:
                return 96000;
            case AUDIO_BITRATE_144K_INDEX:
                return 144000;
            case AUDIO_BITRATE_112K_INDEX:
                return 112000;
            case AUDIO_BITRATE_160K_INDEX:
                return 160000;
        }
        return 16000;
    }

    /**
     * Turns a sampling-rate index into hertz, e.g. index 4 gives 44100 and index 5 gives 8000;
     * index 0 and any unlisted index fall back to 16000.
     */
    private int parseSamplingRate(int byAudioSamplingRate){
        switch (byAudioSamplingRate){
            case AUDIO_SAMPLERATE_DEF_INDEX:
            case AUDIO_SAMPLERATE_16K_INDEX:
                return 16000;
            case AUDIO_SAMPLERATE_32K_INDEX:
                return 32000;
            case AUDIO_SAMPLERATE_44K_INDEX:
                return 44100;
            case AUDIO_SAMPLERATE_48K_INDEX:
                return 48000;
            case AUDIO_SAMPLERATE_8K_INDEX:
                return 8000;
        }
        return 16000;
    }

    /**
     * 音频类型是否支持
     * @param compressionAudio 音频类型
     * @return true or false
     */
    private boolean isAudioSupportType(NET_DVR_COMPRESSION_AUDIO compressionAudio)
    {
        // Fixed-rate types pass on their type alone. MP2L2, AAC and PCM also need a sampling index
        // from 0 to 5 and a bit-rate index from 0 to 14, so AAC with sampling index 6 is rejected
        // here rather than given the parse methods' 16000 fallback.
        switch (compressionAudio.byAudioEncType)
        {
            case SDK_AUDIO_TYPE_G711_U:
            case SDK_AUDIO_TYPE_G711_A:
            case SDK_AUDIO_TYPE_G722:
            case SDK_AUDIO_TYPE_G726:
                return true;
            case SDK_AUDIO_TYPE_MP2L2:
            case SDK_AUDIO_TYPE_AAC:
            case SDK_AUDIO_TYPE_PCM:
                switch (compressionAudio.byAudioSamplingRate)
                {
                    case AUDIO_SAMPLERATE_DEF_INDEX:
                    case AUDIO_SAMPLERATE_8K_INDEX:
                    case AUDIO_SAMPLERATE_16K_INDEX:
                    case AUDIO_SAMPLERATE_32K_INDEX:
                    case AUDIO_SAMPLERATE_44K_INDEX:
                    case AUDIO_SAMPLERATE_48K_INDEX:
                        switch (compressionAudio.byAudioBitRate){
                            case AUDIO_BITRATE_DEF_INDEX:
                            case AUDIO_BITRATE_8K_INDEX:
                            case AUDIO_BITRATE_16K_INDEX:
                            case AUDIO_BITRATE_32K_INDEX:
                            case AUDIO_BITRATE_48K_INDEX:
                            case AUDIO_BITRATE_64K_INDEX:
                            case AUDIO_BITRATE_128K_INDEX:
                            case AUDIO_BITRATE_192K_INDEX:
                            case AUDIO_BITRATE_40K_INDEX:
                            case AUDIO_BITRATE_56K_INDEX:
                            case AUDIO_BITRATE_80K_INDEX:
                            case AUDIO_BITRATE_96K_INDEX:
                            case AUDIO_BITRATE_144K_INDEX:
                            case AUDIO_BITRATE_112K_INDEX:
                            case AUDIO_BITRATE_160K_INDEX:
                                return true;
                            default:
                                return false;
                        }
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

}
