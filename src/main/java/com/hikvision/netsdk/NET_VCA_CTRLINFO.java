/*
 * Plain holder of five byte-valued VCA control settings.
 */
package com.hikvision.netsdk;

public class NET_VCA_CTRLINFO {
    public byte byVCAEnable;
    public byte byVCAType;
    public byte byStreamWithVCA;
    public byte byMode;
    public byte byControlType;
};
