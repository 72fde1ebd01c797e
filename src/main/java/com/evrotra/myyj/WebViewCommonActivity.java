package com.evrotra.myyj;

import com.evrotra.myyj.ui.common.CommonWebActivity;

/**
 * The agreement pages' web screen: the same screen as {@link CommonWebActivity}.
 */
public class WebViewCommonActivity extends CommonWebActivity {
}
