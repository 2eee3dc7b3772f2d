/*
 * Empty item type; the overlap parameter holds fifty, each already created.
 */
package com.hikvision.netsdk;

public class NET_ITS_OVERLAP_SINGLE_ITEM_PARAM_V50 {
}
