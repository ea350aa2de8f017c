/*
 * Holds the long-pressed position until the confirm dialog answers: confirming trims the script
 * views of the owner's owner from that position, and cancelling does nothing.
 */
package com.zenverex.sdk.view;

/**
 * 长按删除脚本的确认操作
 */
class DeleteLongClickConfirmCallback implements AlertDialogView.OnDialogResultListener {
    final DeleteLongClickListener owner;
    /**
     * The index captured when the long press created this callback.
     */
    final int position;

    DeleteLongClickConfirmCallback(DeleteLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * Deletes the segment at the long-pressed position, and the true flag is passed through to
     * deleteSegment.
     */
    @Override
    public void onConfirm() {
        owner.owner.trimScriptViews(position, true);

    }

    @Override
    public void cancel() {

    }
}
