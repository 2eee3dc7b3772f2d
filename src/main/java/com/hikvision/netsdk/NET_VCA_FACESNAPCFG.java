/*
 * Face snapshot configuration added to NET_DVR_CONFIG: snap timing and thresholds, match settings,
 * JPEG picture parameters, eight per-rule entries, and exposure and upload timings.
 */
package com.hikvision.netsdk;

public class NET_VCA_FACESNAPCFG extends NET_DVR_CONFIG
{
	public byte bySnapTime;			//抓拍时间
	public byte bySnapInterval;		//抓多张照片的间隔
	/**
	 * A Java byte is signed, so thresholds from 128 to 255 are stored here as -128 to -1.
	 */
	public byte bySnapThreshold;	//抓拍阈值：0~255
	public byte byGenerateRate;		//产生规则包的比率 0―100
	public byte bySensitive;		//灵敏度
    public byte byReferenceBright;	//参考亮度
    public byte byMatchType;		//匹配类型
    public byte byMatchThreshold;	//比对阈值：0~255
    public NET_DVR_JPEGPARA struPictureParam = new NET_DVR_JPEGPARA();//抓拍图片参数
    public NET_VCA_SINGLE_FACESNAPCFG[] struRule = new NET_VCA_SINGLE_FACESNAPCFG[8];
    public int wFaceExposureMinDuration; 	//脸曝光时间最小长度
    public byte byFaceExposureMode; 		//脸曝光开关，0-关闭，1-开启
    public byte byBackgroundPic;			//上传的图片中是否需要背景图，0-不需要，1-需要
    public int dwValidFaceTime; 		//有效人脸时间
    public int dwUploadInterval;		//后台上传间隔
    public byte[] byRes2 = new byte[88];

    /**
     * Fills all eight struRule slots with new objects, so none is null; struPictureParam is also
     * created when the field is declared.
     */
    public NET_VCA_FACESNAPCFG() {
        for (int i = 0; i < 8; ++i) {
            struRule[i] = new NET_VCA_SINGLE_FACESNAPCFG();
        }
    }
}
