/*
 * Hosts three tab fragments in one content container and switches between them through a radio
 * group. A tab's fragment is created the first time the tab is chosen, under a fixed tag. After
 * that it is only hidden or shown, so it keeps its state between switches. The group's
 * checked-change listener is the only caller of showTab, so onCreate and the broadcast receiver
 * change tabs by checking buttons. The receiver uses tabGroup, which onCreate sets before
 * registering it; onDestroy unregisters it.
 */
package com.evrotra.myyj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evrotra.myyj.ui.common.MeStoreFragment;
import com.evrotra.myyj.ui.home.HomeFragment;
import com.evrotra.myyj.ui.mine.NewMineFragment;
import com.evrotra.myyj.ui.mine.ShoppingCartActivity;

/**
 * 主界面: the bottom tabs home, my store and mine. Broadcast "9" shows the home tab, "7" the
 * mine tab, reloaded, and "3" opens the cart.
 */
public class MainFragmentManager extends AppCompatActivity {
	/**
	 * TAB_IDS and TAB_TAGS are parallel arrays, and newTab(i) builds the fragment for index i, so
	 * a new tab needs an entry in both arrays and a branch in newTab.
	 */
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_store, R.id.tab_mine };
	private static final String[] TAB_TAGS = { "home", "store", "mine" };

	private RadioGroup tabGroup;

	/**
	 * registerReceiver without a handler delivers to the main thread, so onReceive may touch the
	 * radio group directly.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("9".equals(intent.getAction())) {
				tabGroup.check(R.id.tab_home);
			} else if ("7".equals(intent.getAction())) {
				// Removing the mine fragment leaves nothing under its tag, so the showTab(2) that
				// follows adds a fresh NewMineFragment.
				Fragment mine = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[2]);
				if (mine != null) {
					getSupportFragmentManager().beginTransaction().remove(mine).commitNowAllowingStateLoss();
				}
				// clearCheck is needed because checking the button that is already checked fires
				// no change, so a mine tab already on screen would not be rebuilt; clearCheck
				// itself reports -1, which shows nothing.
				tabGroup.clearCheck();
				tabGroup.check(R.id.tab_mine);
			} else if ("3".equals(intent.getAction())) {
				startActivity(new Intent(MainFragmentManager.this, ShoppingCartActivity.class));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_manager);
		tabGroup = findViewById(R.id.main_tabs);
		tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
			// A checkedId of -1, as after clearCheck, matches no entry, so no transaction runs.
			for (int i = 0; i < TAB_IDS.length; i++) {
				if (TAB_IDS[i] == checkedId) {
					showTab(i);
				}
			}
		});
		// The listener must already be set: this check fires it, and that adds the home fragment
		// on first start.
		tabGroup.check(R.id.tab_home);
		IntentFilter filter = new IntentFilter();
		filter.addAction("9");
		filter.addAction("7");
		filter.addAction("3");
		registerReceiver(receiver, filter);
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_TAGS.length; i++) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[i]);
			// Only the chosen tab is ever added; the others stay absent until first chosen, and
			// hide applies only to fragments already present.
			if (i == index && fragment == null) {
				transaction.add(R.id.main_content, newTab(i), TAB_TAGS[i]);
			} else if (i == index) {
				transaction.show(fragment);
			} else if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		// commitNow applies the transaction at once, so the next findFragmentByTag sees it;
		// allowing state loss lets it run even after the activity's state is saved, since
		// broadcasts can arrive while it is stopped.
		transaction.commitNowAllowingStateLoss();
	}

	/** The fragment of each tab. */
	private Fragment newTab(int index) {
		if (index == 0) {
			return new HomeFragment();
		} else if (index == 1) {
			return new MeStoreFragment();
		} else if (index == 2) {
			return new NewMineFragment();
		}
		// Reached only for an index outside 0 to 2, which showTab never passes because it loops
		// over the three tags.
		return new Fragment();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The tabs ask through this activity; their own handlers hear the answer from here.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate; the receiver refers to this activity, so it
		// is unregistered before destruction.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
