package com.evrotra.myyj.ui.mine;

import com.evrotra.myyj.BaseActivity;

/**
 * 收藏的商品. Only NewMineFragment.initMemberButton opens it, and nothing calls that method, so the
 * screen has no content of its own.
 */
public class FavGoodsListActivity extends BaseActivity {
}
