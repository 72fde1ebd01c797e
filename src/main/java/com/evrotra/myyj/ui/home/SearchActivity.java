/*
 * Runs the search screen: typed text, a server search key or a saved keyword all go through
 * search, which resolves an empty query to the hot value, moves the keyword to the front of the
 * history and opens the goods list. The history is a JSON array of strings in the app cache under
 * HISTORY. history reads it, showHistory rebuilds the adapter from it, and the clear button writes
 * an empty array and redraws.
 */
package com.evrotra.myyj.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.SearchListViewAdapter;
import com.evrotra.myyj.bean.Search;
import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.ui.type.GoodsListFragmentManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: a keyword typed (an empty box searches the hot word), one of the server's search keys or a
 * saved keyword opens the goods list of that keyword; each search is saved, newest first.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Cache key whose value is a JSON array of keyword strings, newest first.
     */
    private static final String HISTORY = "search_history";

    private MyShopApplication myApplication;
    private EditText etKeyword;
    private SearchListViewAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        myApplication = (MyShopApplication) getApplicationContext();
        etKeyword = findViewById(R.id.et_search_keyword);
        // The hint shows the server's hot name, or the default text when that is empty, so an
        // empty box still hints at what a blank search will find.
        etKeyword.setHint(myApplication.getSearchHotName().isEmpty() ? getString(R.string.default_search_text) : myApplication.getSearchHotName());
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; other editor actions go on to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etKeyword.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search_go).setOnClickListener(v -> search(etKeyword.getText().toString().trim()));

        LinearLayout llKeys = findViewById(R.id.ll_search_keys);
        // Each key becomes one tappable label that searches its own text exactly, without
        // trimming.
        for (final String key : myApplication.getSearchKeyList()) {
            TextView keyView = (TextView) LayoutInflater.from(this).inflate(R.layout.search_key_item, llKeys, false);
            keyView.setText(key);
            keyView.setOnClickListener(v -> search(key));
            llKeys.addView(keyView);
        }

        ListView lvHistory = findViewById(R.id.lv_search_history);
        historyAdapter = new SearchListViewAdapter(this);
        lvHistory.setAdapter(historyAdapter);
        // The history list has no header, so the click position is the index into the adapter's
        // list.
        lvHistory.setOnItemClickListener((parent, view, position, id) ->
                search(historyAdapter.getSearchLists().get(position).getSearchKeyWord()));
        findViewById(R.id.tv_search_clear).setOnClickListener(v -> {
            // Writing an empty array, rather than removing the key, keeps history() parsing to an
            // empty list.
            CacheTools.setAppCache(this, HISTORY, "[]");
            showHistory();
        });
        showHistory();
    }

    /**
     * Text that is not a JSON array is treated as no history, so the screen shows an empty list
     * instead of failing.
     */
    private List<String> history() {
        List<String> keywords = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(CacheTools.getAppCacheByKey(this, HISTORY));
            for (int i = 0; i < saved.length(); i++) {
                keywords.add(saved.getString(i));
            }
        } catch (JSONException e) {
            // nothing saved yet
        }
        return keywords;
    }

    private void showHistory() {
        List<Search> searches = new ArrayList<>();
        for (String keyword : history()) {
            searches.add(new Search(keyword));
        }
        historyAdapter.setSearchLists(searches);
        historyAdapter.notifyDataSetChanged();
    }

    private void search(String keyword) {
        // An empty query falls back to the hot value; if that is empty as well, the user is asked
        // for a keyword and nothing is saved.
        if (keyword.isEmpty()) {
            keyword = myApplication.getSearchHotValue();
        }
        if (keyword.isEmpty()) {
            ShopHelper.showMessage(this, "请输入搜索关键词");
            return;
        }
        List<String> keywords = history();
        // remove(Object) drops an earlier copy so each keyword appears once: history [a, b, c]
        // searching b becomes [b, a, c].
        keywords.remove(keyword);
        keywords.add(0, keyword);
        // The list is saved and redrawn before the goods list opens, so it is already current when
        // the user comes back.
        CacheTools.setAppCache(this, HISTORY, new JSONArray(keywords).toString());
        showHistory();
        Intent intent = new Intent(this, GoodsListFragmentManager.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }
}
