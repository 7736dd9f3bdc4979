/*
 * Callback that receives a download's success flag and the queue item it handled.
 */
package com.zennomex.pipcollage.android.downloadimage;

import com.zennomex.pipcollage.android.objects.MyQueue;

public interface AsyncListener {
    void responcedata(Boolean isSuccess, MyQueue myQueue);
}
