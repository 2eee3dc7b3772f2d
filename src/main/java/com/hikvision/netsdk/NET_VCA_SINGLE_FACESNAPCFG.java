/*
 * Empty rule type; every face-snap configuration rule slot holds one already created.
 */
package com.hikvision.netsdk;

public class NET_VCA_SINGLE_FACESNAPCFG {
}
