package com.evrotra.myyj.ui.mine;

import com.evrotra.myyj.BaseActivity;

/**
 * 收藏的店铺. Only NewMineFragment.initMemberButton opens it, and nothing calls that method, so the
 * screen has no content of its own.
 */
public class FavStoreListActivity extends BaseActivity {
}
