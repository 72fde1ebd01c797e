package com.evrotra.myyj;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: {@link #setCommonHeader(String)} fills the common header
 * (layout common_header, included in the screen's layout) with the title and a back button.
 */
public class BaseActivity extends AppCompatActivity {

	public void setCommonHeader(String title) {
		TextView titleView = findViewById(R.id.common_header_title);
		titleView.setText(title);
		findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
