/*
 * Callback the progress dialog uses to tell its owner that the user asked to cancel.
 */
package com.zennomex.pipcollage.android.downloadimage;

public interface DialogCancelListener {
    void responce(Boolean isCancel);
}
