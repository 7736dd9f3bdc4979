/*
 * Minimal holder for just an integer status code.
 */
package com.zennomex.pipcollage.android.objects;

public class ResStatus {

    public int statuscode;

}
