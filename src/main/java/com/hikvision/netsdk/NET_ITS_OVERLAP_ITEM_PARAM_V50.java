/*
 * Settings for one OSD overlay line: start position on the large and small picture, share of the
 * row, character size, spacing and style, foreground and background colours, and up to 50
 * single-item entries.
 */
package com.hikvision.netsdk;

public class NET_ITS_OVERLAP_ITEM_PARAM_V50 {
    public int dwItemsStlye;  //OSD展示风格
    public int wStartPosTop; 	   //起始点的top坐标
    public int wStartPosLeft;        //起始点的left坐标
    public int dwLinePercent;    //本列所占本行的百分比
    public int wCharSize;    //字符的大小
    public int wCharInterval;       //字符之间的间隔
    public int wCharStyle;  //字符类型
    public byte byRes1[] = new byte[2];
    public int dwForeClorRGB;	//前景颜色
    public int dwBackClorRGB;	//背景颜色
    public byte byColorAdapt;   //自适应反色
    public byte byParamFillZeroEnble;   //param信息是否需要补零
    public byte byPlateLeftCornerEnable;
    public byte byRes2;//保留
    public int wStartSPicPosTop;	//起始点的top坐标，小图
    public int wStartSPicPosLeft;	//起始点的left坐标，小图
    public NET_ITS_OVERLAP_SINGLE_ITEM_PARAM_V50 struSingleItem[] = new NET_ITS_OVERLAP_SINGLE_ITEM_PARAM_V50[50];
    public byte byOsdLocate;         //位置
    public byte byRes[] = new byte[63];
    /**
     * Fills all 50 struSingleItem slots with new objects, so callers can write into any entry
     * without a null check.
     */
    public NET_ITS_OVERLAP_ITEM_PARAM_V50(){
        for(int i=0;i<50;i++){
            struSingleItem[i] = new NET_ITS_OVERLAP_SINGLE_ITEM_PARAM_V50();
        }
    }
  
}
