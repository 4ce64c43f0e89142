/*
 * Lets the user enter or pick an order search keyword, keeps a most-recent-first list of past
 * keywords, and opens OrderSearchResultActivity with the keyword as the "searchKeyword" extra.
 * onCreate loads the list from the "listKeyword" preferences as one comma-joined string.
 * saveHistory reorders the list in memory as searches run, onDestroy writes it back in the same
 * joined form, and onClickClearHistory empties both. The search button and the keyboard action
 * both go through onClickSearch, which saves the keyword and then searches. Tapping a history row
 * searches without changing the list order.
 */
package com.ralsazo.sharestore.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsazo.dataprocess.store.ActivityHelper;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ClickGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单搜索页面
 */
public class OrderSearchActivity extends BaseActivity {

    /**
     * When the list holds ten entries, saveHistory drops index 9 before inserting at index 0. A
     * list of nine is not over the limit and grows to ten, so through saveHistory a new keyword
     * never takes the list past ten entries.
     */
    private static final int ARRAY_MAX_LENGTH = 9;
    Intent searchIntent;
    RelativeLayout loadingLayout;
    TextView searchButton;
    private EditText searchInput;
    private Drawable clearIcon;
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    /**
     * The same list object is handed to HistoryAdapter, so saveHistory and onClickClearHistory
     * change it in place and then only call notifyDataSetChanged. Assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<String> historyRecords = new ArrayList<String>();

    /**
     * 开始查询订单结果
     */
    private void startSearch(String searchKeyword) {
        loadingLayout.setVisibility(View.VISIBLE);
        // When the text contains "id=C", the keyword becomes the part from that "C" up to the next
        // "&". For "scan?id=C1024&t=5", startIndex lands on "C", giving "C1024&t=5" and then
        // "C1024". Text with "id=" but no "id=C", or with no "id=" at all, is searched as typed.
        int idIndex=searchKeyword.indexOf("id=");
        if (idIndex!=-1){
            if (idIndex!=-1&&searchKeyword.indexOf("id=C")!=-1){
                int startIndex=searchKeyword.indexOf("id=C")+3;
                searchKeyword=searchKeyword.substring(startIndex);
                int endIndex=searchKeyword.indexOf("&");
                if (endIndex!=-1){
                    searchKeyword=searchKeyword.substring(0,endIndex);
                }
            }
        }
        ActivityHelper.hideKeyboard(this);
        searchIntent = new Intent(this, OrderSearchResultActivity.class);
        searchIntent.putExtra("searchKeyword", searchKeyword);
        // The extracted keyword is written back so the field shows exactly what was searched, with
        // the cursor at its end.
        searchInput.setText(searchKeyword);
        searchInput.setSelection(searchKeyword.length());
        loadingLayout.setVisibility(View.GONE);
        startActivity(searchIntent);
    }

    /**
     * 保存搜索记录
     */
    private void saveHistory(String strKeyword) {
        // Callers pass trimmed, non-blank text; an empty string is ignored here as well.
        if (!"".equals(strKeyword)) {
            if (historyRecords.size() != 0) {
                // A new keyword is inserted at the front. A keyword already present is instead
                // removed and reinserted at the front, so saveHistory never adds a second copy of
                // an entry.
                if (historyRecords.indexOf(strKeyword) == -1) {
                    if (historyRecords.size() > ARRAY_MAX_LENGTH) {
                        historyRecords.remove(ARRAY_MAX_LENGTH);
                    }
                    historyRecords.add(0, strKeyword);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    historyRecords.remove(historyRecords.indexOf(strKeyword));
                    historyRecords.add(0, strKeyword);
                    historyAdapter.notifyDataSetChanged();
                }
            } else {
                // Only the first entry into an empty list switches the empty-history placeholder
                // off and the clear button on. The other branches assume the views are already in
                // that state.
                historyRecords.add(0, strKeyword);
                findViewById(R.id.emptyHistory).setVisibility(View.GONE);
                findViewById(R.id.clearSearchHistory).setVisibility(View.VISIBLE);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 清空过往搜索记录
     */
    public void onClickClearHistory(View v) {
        // Clears the list in place for the adapter, then removes every key in "listKeyword".
        // Because onDestroy writes nothing when the list is empty, the cleared history stays
        // cleared on the next launch.
        historyRecords.clear();
        historyAdapter.notifyDataSetChanged();
        SharedPreferences sharedKeyword = getSharedPreferences("listKeyword", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedKeyword.edit();
        editor.clear();
        editor.apply();
        findViewById(R.id.emptyHistory).setVisibility(View.VISIBLE);
        findViewById(R.id.clearSearchHistory).setVisibility(View.GONE);
    }

    /**
     * 搜索按钮点击事件
     */
    public void onClickSearch(View v) {
        // The keyboard is hidden even when ClickGuard drops the click as too fast.
        ActivityHelper.hideKeyboard(this);
        if (!(ClickGuard.isFastClick())) {
            searchInput = (EditText) findViewById(R.id.search_context);
            // The text is trimmed, so input made only of spaces counts as blank and only shows the
            // prompt.
            String searchKeyword = searchInput.getText().toString().trim();
            if (!"".equals(searchKeyword) && searchKeyword != null) {
                // History is saved before startSearch extracts an "id=C" value, so the stored
                // entry is the text as typed, not the extracted keyword.
                saveHistory(searchKeyword);
                startSearch(searchKeyword);
            } else {
                Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);

        loadingLayout = (RelativeLayout) findViewById(R.id.search_loading);
        // An empty listener makes the overlay clickable, so while it is visible it absorbs taps
        // instead of passing them to the views beneath.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        clearIcon = getResources().getDrawable(R.mipmap.common_clear);
        // setCompoundDrawables uses the drawable's own bounds, so they are set once here to the
        // intrinsic size. Without this the icon would have zero size and not show.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSearch(v);
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput = (EditText) findViewById(R.id.search_context);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {  //有内容，显示清除图标
                    searchInput.setCompoundDrawables(null, null, clearIcon, null);
                } else {
                    searchInput.setCompoundDrawables(null, null, null, null);    //无内容，不显示图标
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The same path as the search button: trimmed, and blank text only prompts.
                onClickSearch(v);
                // Returning true consumes every editor action, whatever its actionId, so the
                // keyboard's default handling does not run.
                return true;
            }
        });

        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right-hand drawable, which onTextChanged sets only while the
                    // field has text.
                    if (searchInput.getCompoundDrawables()[2] != null) {
                        // A tap counts as on the icon when x falls between the start of the right
                        // padding area and the inner edge of the plain right padding. With width
                        // 600, paddingRight 20 and totalPaddingRight 80, taps where 520 < x < 580
                        // clear the field.
                        boolean touchable = event.getX() > (searchInput.getWidth() - searchInput.getTotalPaddingRight())
                                && (event.getX() < ((searchInput.getWidth() - searchInput.getPaddingRight())));

                        if (touchable) {
                            // Setting empty text fires onTextChanged, which removes the icon
                            // again.
                            searchInput.setText("");
                        }
                    }
                }
                // Returning false lets the EditText still process the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });

        historyList = (ListView) findViewById(R.id.searchHistory);
        SharedPreferences sharedKeyword = getSharedPreferences("listKeyword", Context.MODE_PRIVATE);
        // The stored string is split on commas into entries, kept in their saved order with the
        // most recent first.
        String keywords = sharedKeyword.getString("searchHistoryRecords", "");
        if (!"".equals(keywords)) {
            for (String keyword : keywords.split(",")) {
                historyRecords.add(keyword);
            }
        } else {
            // Visibility of the placeholder and the clear button is set here only for the empty
            // case.
            findViewById(R.id.emptyHistory).setVisibility(View.VISIBLE);
            findViewById(R.id.clearSearchHistory).setVisibility(View.GONE);
        }
        historyAdapter = new HistoryAdapter(this, R.layout.search_history_adapter, R.id.history_name, historyRecords);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!(ClickGuard.isFastClick())) {
                    String searchKeyword = parent.getItemAtPosition(position).toString();
                    // A tapped history entry is searched directly, without saveHistory, so its
                    // position in the list does not change.
                    startSearch(searchKeyword);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        String keywords = "";
        // Entries are joined with a trailing comma that the substring below strips. For example,
        // ["C1","ab"] becomes "C1,ab," and is stored as "C1,ab".
        for (int i = 0; i < historyRecords.size(); i++) {
            keywords += historyRecords.get(i) + ",";
        }
        // An empty list writes nothing, which leaves the preferences exactly as
        // onClickClearHistory left them.
        if (!"".equals(keywords)) {
            SharedPreferences sharedKeyword = getSharedPreferences("listKeyword", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedKeyword.edit();
            editor.putString("searchHistoryRecords", keywords.substring(0, keywords.length() - 1));
            editor.apply();
        }
        super.onDestroy();
    }

    /**
     * Binds each history keyword into R.id.history_name of the layout passed to the constructor.
     */
    public class HistoryAdapter extends ArrayAdapter<String> {
        private int layoutId;

        public HistoryAdapter(Context context, int layoutId, int historyName, List<String> listKeyword) {
            super(context, layoutId, historyName, listKeyword);
            this.layoutId = layoutId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String keyword = getItem(position);
            LayoutInflater layoutInflater = getLayoutInflater();
            // Each call inflates a new row with no parent attached, then sets its text to the
            // keyword at that position.
            View adView = layoutInflater.inflate(layoutId, null);
            TextView tvKeyword = (TextView) adView.findViewById(R.id.history_name);
            tvKeyword.setText(keyword);
            return adView;
        }
    }
}
