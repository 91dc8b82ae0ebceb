package com.device.nativeui.dialog;

import fox.app.R;

/**
 * 功能描述: 不同意隐私政策后的再次确认：再看看 onConfirm，退出 onCancle
 */
public class YuFragmentAgaingDialog extends YuFragmentDialog {
    {
        messageId = R.string.privacy_again_content;
        cancelTextId = R.string.privacy_exit;
        confirmTextId = R.string.privacy_again;
    }
}
