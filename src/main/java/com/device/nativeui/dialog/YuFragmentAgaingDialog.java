package com.device.nativeui.dialog;

import fox.app.R;

/** Asked after a refusal: "again" is onConfirm, "exit" is onCancle. */
public class YuFragmentAgaingDialog extends YuFragmentDialog {
    {
        messageId = R.string.privacy_again_content;
        cancelTextId = R.string.privacy_exit;
        confirmTextId = R.string.privacy_again;
    }
}
