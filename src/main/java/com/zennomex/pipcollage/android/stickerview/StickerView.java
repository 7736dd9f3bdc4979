package com.zennomex.pipcollage.android.stickerview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * DashActivity's sticker: the new_sticker.StickerView under the names DashActivity uses.
 * setBitmap sets the image, setInEdit switches edit mode, the delete handle calls onDeleteClick and
 * a touch on the sticker while not in edit mode calls onEdit.
 */
public class StickerView extends com.zennomex.pipcollage.new_sticker.StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        setWaterMark(bitmap);
    }

    public void setInEdit(boolean isInEdit) {
        setFocusable(isInEdit);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
        setOnStickerDeleteListener(new OnStickerDeleteListener() {
            @Override
            public void onDelete(com.zennomex.pipcollage.new_sticker.StickerView v) {
                if (StickerView.this.operationListener != null) {
                    StickerView.this.operationListener.onDeleteClick();
                }
            }
        });
    }

    @Override
    protected boolean onTouchWhenNotInEdit() {
        if (operationListener != null) {
            operationListener.onEdit(this);
            return true;
        }
        return false;
    }
}
