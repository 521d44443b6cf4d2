package com.fenrinor.mediapicker;

import java.util.List;

/**
 * Result of picking or taking media.
 */
public interface PickCallback {

    void onSuccess(List<String> pathList);

    default void onCancel() {
    }

    default void onPermissonNotGet(String permission) {
    }
}
