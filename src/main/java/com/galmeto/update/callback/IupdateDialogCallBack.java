/*
 * Receives progress as done/total counts and one final success flag.
 */
package com.galmeto.update.callback;

public interface IupdateDialogCallBack {
    void onUpdateProgress(Long progress, Long total);

    void onComplete(Boolean isSuccess);
}
