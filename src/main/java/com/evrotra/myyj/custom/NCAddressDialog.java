package com.evrotra.myyj.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.common.DialogTools;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.ncinterface.INCOnAddressDialogConfirm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, then a city, then a district from the shop's region list (act=area&op=area_list,
 * children of area_id; 0 gives the provinces). Each time it is shown it starts at the provinces; the
 * district pick (or a pick that has no children) confirms and closes it. The listener gets both
 * forms: onAddressDialogConfirm(provinceId, cityId, districtId, "省 市 区") and
 * onAddressDialogConfirma(province name, city and district names).
 */
public class NCAddressDialog extends Dialog {
    private static final String AREA_LIST_URL = "https://www.shop.example/mp_api/index.php?act=area&op=area_list&area_id=";
    private static final int LEVELS = 3;

    private INCOnAddressDialogConfirm onAddressDialogConfirm;
    /** The picks so far, each {area_id, area_name}. */
    private final List<String[]> picked = new ArrayList<>();
    /** The areas listed now, each {area_id, area_name}. */
    private final List<String[]> areas = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final TextView title;

    public NCAddressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address);
        title = findViewById(R.id.address_dialog_title);
        ListView list = findViewById(R.id.address_dialog_list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(areas.get(position));
            }
        });
        findViewById(R.id.address_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnAddressDialogConfirm(INCOnAddressDialogConfirm onAddressDialogConfirm) {
        this.onAddressDialogConfirm = onAddressDialogConfirm;
    }

    /** The same listener as setOnAddressDialogConfirm (both callbacks are called on confirm). */
    public void setOnAddressDialogConfirma(INCOnAddressDialogConfirm onAddressDialogConfirm) {
        this.onAddressDialogConfirm = onAddressDialogConfirm;
    }

    @Override
    protected void onStart() {
        super.onStart();
        picked.clear();
        showTitle();
        load("0");
    }

    private void pick(String[] area) {
        picked.add(area);
        showTitle();
        if (picked.size() == LEVELS) {
            confirm();
        } else {
            load(area[0]);
        }
    }

    private void load(String parentId) {
        areas.clear();
        adapter.clear();
        final String url = AREA_LIST_URL + parentId;
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (!isShowing()) {
                    return;
                }
                if (data.getCode() != 200) {
                    DialogTools.showRequestFailedDialog(data.getMsg(), getContext());
                    return;
                }
                try {
                    JSONArray list = new JSONObject(data.getJson()).getJSONArray("area_list");
                    if (list.length() == 0 && !picked.isEmpty()) {
                        confirm();
                        return;
                    }
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject area = list.getJSONObject(i);
                        areas.add(new String[]{area.getString("area_id"), area.getString("area_name")});
                        adapter.add(area.getString("area_name"));
                    }
                } catch (JSONException e) {
                    DialogTools.showDoFailedDialog("地区数据错误", getContext(), url, data.getJson());
                }
            }
        });
    }

    private void showTitle() {
        title.setText(picked.isEmpty() ? getContext().getString(R.string.address_dialog_title) : names(0, " "));
    }

    /** Names of the picks from index start on, joined by separator. */
    private String names(int start, String separator) {
        StringBuilder text = new StringBuilder();
        for (int i = start; i < picked.size(); i++) {
            text.append(i > start ? separator : "").append(picked.get(i)[1]);
        }
        return text.toString();
    }

    /** A level without children stands for the levels below it: its id is used for them too. */
    private String id(int level) {
        return picked.get(Math.min(level, picked.size() - 1))[0];
    }

    private void confirm() {
        dismiss();
        if (onAddressDialogConfirm != null) {
            onAddressDialogConfirm.onAddressDialogConfirm(id(0), id(1), id(2), names(0, " "));
            onAddressDialogConfirm.onAddressDialogConfirma(picked.get(0)[1], names(1, ""));
        }
    }
}
