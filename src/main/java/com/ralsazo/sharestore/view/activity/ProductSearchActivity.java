/*
 * Shows a search box and a list of recent keywords for one of three search kinds, and opens the
 * matching result screen for a keyword. onCreate picks a preference file and key for the kind
 * given in "SEARCHTYPE". initViews then splits the stored comma-joined string into historyItems
 * and binds that list to the adapter, and setListeners wires the button, keyboard action, clear
 * icon and history taps. A typed search goes through onClickSearch, which records the keyword with
 * saveHistoryItem before performSearch starts the result activity; a tapped history entry goes
 * straight to performSearch. historyItems is only written back to storage in onDestroy, while
 * onClickClearHistory wipes the list and the stored file together.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsazo.dataprocess.store.ActivityHelper;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ClickGuard;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchActivity extends BaseActivity {

    private ListView historyList; //历史记录列表
    private EditText searchInput;
    TextView searchButton;
    Intent searchIntent;
    private Drawable clearIcon;
    private SearchHistoryAdapter historyAdapter;//历史记录列表的适配器
    /**
     * The same list object is handed to historyAdapter, so edits here show in the list after
     * notifyDataSetChanged; the newest keyword sits at index 0.
     */
    private List<String> historyItems = new ArrayList<String>();  //List<String> 存储的就是历史记录的字符串的值
    /**
     * Read from the launching intent's "SEARCHTYPE" extra (default 0) and passed on unchanged to
     * the result screen.
     */
    private int searchType;//搜索类型：0订单，1产品，其他为库存
    /**
     * historyKey and historyPrefName are set together in onCreate from searchType, so each search
     * kind keeps its own stored history.
     */
    private String historyKey;
    private String historyPrefName;

    /**
     * 自定义adapter继承ArrayAdapter
     */
    public class SearchHistoryAdapter extends ArrayAdapter<String> {
        /**
         * Row layout resource, inflated for each row in getView.
         */
        private int layoutId;

        public SearchHistoryAdapter(Context context, int resource,
                                    int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
            layoutId = resource;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = getItem(position);
            // Each call inflates layoutId anew and fills its history_name text with the entry at
            // position.
            View view = getLayoutInflater().inflate(layoutId, null);
            TextView name = (TextView) view.findViewById(R.id.history_name);
            name.setText(item);
            return view;
        }

    }

    /**
     * Cuts a pasted link down to its code, then opens the result screen for searchType and writes
     * the final keyword back into the input with the cursor at the end. It does not touch history,
     * so callers that want the keyword recorded must call saveHistoryItem first.
     */
    private void performSearch(String keyword) {
        // A pasted link with "id=C" is cut down to the code. It starts at the "C" of "id=C" and
        // stops before the first "&" after it. For example, "a?id=C1024&n=2" becomes
        // "C1024".
        if ((keyword.indexOf("id=")) != -1) {
            if ((keyword.indexOf("id=C")) != -1) {
                keyword = keyword.substring(keyword.indexOf("id=C") + 3);
                if ((keyword.indexOf("&")) != -1) {
                    keyword = keyword.substring(0, keyword.indexOf("&"));
                }
            }
        }
        ActivityHelper.hideKeyboard(ProductSearchActivity.this);
        if (searchType == 0) {
            searchIntent = new Intent(ProductSearchActivity.this, OrderSearchResultActivity.class);
        } else if (searchType == 1) {
            searchIntent = new Intent(ProductSearchActivity.this, ProductSearchResultActivity.class);
        } else {
            searchIntent = new Intent(ProductSearchActivity.this, KucunSearchResultActivity.class);
        }
        // ProductSearchResultActivity reads the keyword back under "searchKeyword", so these key
        // names must match the result screens.
        searchIntent.putExtra("SEARCHTYPE", searchType);
        searchIntent.putExtra("searchKeyword", keyword);
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        startActivity(searchIntent);
    }

    //保存历史记录
    private void saveHistoryItem(String keyword) {
        // Puts keyword at the front and keeps at most 10 entries, with no duplicates. For example,
        // with 10 entries and a new keyword, index 9 is dropped and the new one is inserted at 0,
        // leaving 10. An existing keyword is removed from its slot and reinserted at 0, so the
        // size is unchanged. An empty keyword is ignored.
        if (!"".equals(keyword)) {
            //历史记录存在时
            if (historyItems.size() != 0) {
                //历史中不包含该关键词
                if (historyItems.indexOf(keyword) == -1) {
                    //历史记录只保存最近10条
                    if (historyItems.size() >= 10) {
                        historyItems.remove(9);
                    }
                    historyItems.add(0, keyword);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    //该关键词在历史记录中，则将其上移到头部
                    historyItems.remove(historyItems.indexOf(keyword));
                    historyItems.add(0, keyword);
                    historyAdapter.notifyDataSetChanged();
                }
            } else {
                //历史记录不存在，创建一条
                historyItems.add(0, keyword);
                // First entry in an empty list: swap the empty-history placeholder for the clear
                // button.
                findViewById(R.id.emptyHistory).setVisibility(View.GONE);
                findViewById(R.id.clearSearchHistory).setVisibility(View.VISIBLE);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //在EditText输入文本时，显示删除文字的图标
            if (s.length() > 0) {
                // clearIcon already has bounds from initViews; setCompoundDrawables uses those
                // bounds as given.
                searchInput.setCompoundDrawables(null, null, clearIcon, null);
            } else {
                searchInput.setCompoundDrawables(null, null, null, null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Must run after setContentView and after onCreate has set historyKey and historyPrefName,
     * because it reads the stored history under them.
     */
    private void initViews() {
        clearIcon = getResources().getDrawable(R.mipmap.common_clear);
        // Bounds are set to the intrinsic size because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, does not size the drawable itself.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchInput = (EditText) findViewById(R.id.search_context);
        historyList = (ListView) findViewById(R.id.searchHistory);
        //将保存的搜索历史记录取出转成List数据显示
        SharedPreferences prefs = getSharedPreferences(historyPrefName, MODE_PRIVATE);
        String searchHistorytext = prefs.getString(historyKey, "");
        if ("".equals(searchHistorytext)) {
            findViewById(R.id.emptyHistory).setVisibility(View.VISIBLE);
            findViewById(R.id.clearSearchHistory).setVisibility(View.GONE);
        } else {
            // Splits the string written by onDestroy back into entries in stored order, newest
            // first. For example, "b,a" gives ["b", "a"].
            String[] records = searchHistorytext.split(",");
            for (String item : records) {
                historyItems.add(item);
            }
        }
        historyAdapter = new SearchHistoryAdapter(ProductSearchActivity.this, R.layout.search_history_adapter, R.id.history_name, historyItems);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Uses the views found in initViews, so it must run after it.
     */
    private void setListeners() {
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
        //编辑框的文字变化时进行监听
        searchInput.addTextChangedListener(new EditChangedListener());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action is consumed (returns true) even when ClickGuard rejects it as too
                // fast. It takes the search button's path, so blank text only prompts.
                onClickSearch(v);
                return true;
            }
        });

        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right-hand drawable, which EditChangedListener sets only
                    // while the input has text.
                    if (searchInput.getCompoundDrawables()[2] != null) {
                        // A tap hits the clear icon when its x lies between the start of the total
                        // right padding and the inner right padding. For example, with width 600,
                        // total right padding 80 and padding 16, any x in (520, 584) clears the
                        // text.
                        boolean isInnerWidth = event.getX() > searchInput.getWidth() - searchInput.getTotalPaddingRight() && event.getX() < searchInput.getWidth() - searchInput.getPaddingRight();
                        if (isInnerWidth) {
                            searchInput.setText("");
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and focus.
                return false;
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History taps skip saveHistoryItem, so the tapped entry keeps its place in the
                // list.
                if (!ClickGuard.isFastClick()) {
                    String selectedItem = parent.getItemAtPosition(position).toString();
                    performSearch(selectedItem);
                }
            }
        });
    }

    /**
     * 清空搜索记录
     */
    public void onClickClearHistory(View v) {
        // The adapter holds this same list, so clearing it and notifying empties the shown list at
        // once.
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
        SharedPreferences mySharePreferences = getSharedPreferences(historyPrefName,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();
        // clear() removes every key in this preference file, not only historyKey; each search kind
        // has its own file.
        editor.clear();
        editor.apply();
        findViewById(R.id.emptyHistory).setVisibility(View.VISIBLE);
        findViewById(R.id.clearSearchHistory).setVisibility(View.GONE);
    }

    /**
     * 搜索方法
     */
    public void onClickSearch(View v) {
        // The keyboard is hidden before the fast-click check, so even a rejected repeat tap closes
        // it.
        ActivityHelper.hideKeyboard(ProductSearchActivity.this);
        if (!ClickGuard.isFastClick()) {
            searchInput = (EditText) findViewById(R.id.search_context);
            // The text is trimmed, so input made only of spaces counts as empty and only shows the
            // prompt toast.
            String keyword = searchInput.getText().toString().trim();
            if ("".equals(keyword) || keyword == null) {
                Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                // History keeps the keyword as typed, while performSearch cuts a pasted link down
                // only for the search itself.
                saveHistoryItem(keyword);
                performSearch(keyword);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_product_search);
        // A missing extra falls back to 0, the order search.
        searchType = getIntent().getIntExtra("SEARCHTYPE", 0);
        //Init data
        if (searchType == 0) {
            historyKey = "searchHistoryRecords";
            historyPrefName = "listKeyword";
        } else if (searchType == 1) {
            historyKey = "productSearchHistoryRecords";
            historyPrefName = "productListKeyword";
        } else {
            historyKey = "searchKucunHistoryRecords";
            historyPrefName = "productKucunListKeyword";
        }
        // Order matters: the keys must be set before initViews reads the history, and the views
        // must exist before setListeners uses them.
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Joins the entries with commas, newest first, then drops the trailing comma. For example,
        // ["b", "a"] builds "b,a," and stores "b,a". An empty list builds "" and writes nothing,
        // so the stored value, or an earlier clear, stays as it was.
        String keyword = "";
        for (int i = 0; i < historyItems.size(); i++) {
            keyword += historyItems.get(i) + ",";
        }
        if (!"".equals(keyword)) {
            SharedPreferences mySharePreferences = getSharedPreferences(historyPrefName,
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharePreferences.edit();
            editor.putString(historyKey, keyword.substring(0, keyword.length() - 1));
            editor.apply();
        }
        super.onDestroy();

    }
}
