package com.evrotra.myyj.ui.type;

import com.evrotra.myyj.BaseActivity;

/**
 * 足迹. Only NewMineFragment.initMemberButton opens it, and nothing calls that method, so the
 * screen has no content of its own.
 */
public class GoodsBrowseActivity extends BaseActivity {
}
