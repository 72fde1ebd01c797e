/*
 * Opens a menu of three certification roles, each a row in the layout. Tapping a row starts that
 * role's activity and closes this menu with finish(), so Back from the role screen does not return
 * here. The back icon only closes the menu.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evrotra.myyj.R;

public class ToAuthenticateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_to_authenticate_view);
        initView();
    }

    private void initView() {
        // The view ids must exist in layout_to_authenticate_view, or findViewById returns null and
        // setting the listener throws.
        ImageView mBack = findViewById(R.id.iv_toAuthenticate_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //镇街长
        LinearLayout mHeaderOfADistrict = findViewById(R.id.ll_my_toAuthenticate_headOfADistrict);
        mHeaderOfADistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the form for the district-head role named in the comment above.
                Intent intent = new Intent(ToAuthenticateActivity.this, HeadOfADistrictActivity.class);
                startActivity(intent);
                // finish() after startActivity removes this menu from the back stack.
                finish();
            }
        });

        //幕僚长
        LinearLayout mChiefOfTheStaff = findViewById(R.id.ll_my_toAuthenticate_chiefOfTheStaff);
        mChiefOfTheStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the chief-of-staff form and then closes the menu the same way.
                Intent intent = new Intent(ToAuthenticateActivity.this, ChiefOfTheStaffActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //团长
        LinearLayout mRefimentalCommander = findViewById(R.id.ll_my_toAuthenticate_regimentalCommander);
        mRefimentalCommander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The commander row follows the same open-then-finish order as the other rows.
                Intent intent = new Intent(ToAuthenticateActivity.this, RefimentalCommanderActivity.class);
                startActivity(intent);
                finish();

            }
        });

    }
}
