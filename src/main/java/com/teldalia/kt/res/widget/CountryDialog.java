/*
 * Shows a searchable list of the strings in R.array.area_code and reports the tapped entry's name
 * to an OnAreaCodeListener. onCreate finds the index of the country passed in the arguments.
 * onCreateView inflates the layout, and initViews builds the list: the first four entries stay at
 * the top and the rest are sorted with PinyinComparator, then the list scrolls to the preselected
 * entry. Typing in the ClearEditText refilters through filterData, and the side bar jumps to the
 * first entry under a touched letter. setListener must be called before an item is tapped.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.widget.sortlistview.CharacterParser;
import com.teldalia.kt.loc.widget.ClearEditText;
import com.teldalia.kt.loc.widget.sortlistview.PinyinComparator;
import com.teldalia.kt.loc.widget.sortlistview.SortAdapter;
import com.teldalia.kt.loc.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key read in onCreate to choose the preselected entry.
     */
    private static final String SELECTED_COUNTRY = "selectedCountry";

    private String[] mCountries;
    private ListView countries;
    /**
     * Index of the preselected entry in the unsorted array; stays 0 when no entry matches.
     */
    private int mSection;
    private String mCountry;
    private ClearEditText mClearEditText;
    private com.teldalia.kt.loc.widget.sortlistview.SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private Context context;

    private OnAreaCodeListener mListener;

    private CharacterParser characterParser;
    /**
     * Holds the entries after the first four, sorted by pinyin. SourceDateList1 is the full list
     * shown when the filter is empty: the four pinned entries followed by these.
     */
    private List<SortModel> SourceDateList;
    private List<SortModel> SourceDateList1;

    private PinyinComparator pinyinComparator;

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSpelling(date[i]);
            // Each entry must spell to at least one character. The first letter of the spelling
            // becomes the section letter, and anything outside A to Z falls into "#": a spelling
            // starting with "z" gives "Z", and one starting with a digit gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter restores the full list with the four pinned entries first. Any other
            // filter result is sorted by pinyin, so matching pinned entries lose their top place.
            filterDateList = SourceDateList1;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList1) {
                String name = sortModel.getName();
                // An entry matches if the filter is a case-sensitive substring of the name or a
                // prefix of its spelling.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }

            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
        }

        adapter.updateList(filterDateList);
    }

    private void initViews(View view){
        countries = (ListView) view.findViewById(R.id.lst_countries);
        countries.setOnItemClickListener(this);

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (com.teldalia.kt.loc.widget.sortlistview.SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new com.teldalia.kt.loc.widget.sortlistview.SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    countries.setSelection(position);
                }

            }
        });

        SourceDateList = filledData(getResources().getStringArray(R.array.area_code));
        // The preselected model is taken before reordering so that indexOf can find its new
        // position afterwards; at least four entries must exist for the loops that follow.
        SortModel selectedModel = SourceDateList.get(mSection);
        SourceDateList1 = new ArrayList<SortModel>();
        for(int i = 0; i < 4; i++){
            SourceDateList1.add(SourceDateList.get(i));
        }
        // The first four are copied out above, then removed from the front so that only the
        // remaining entries get sorted.
        for (int i = 0; i < 4; i++){
            SourceDateList.remove(0);
        }

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        SourceDateList1.addAll(SourceDateList);
        adapter = new SortAdapter(LoveAroundApp.mAppContext, SourceDateList1);
        countries.setAdapter(adapter);
        countries.setSelection(SourceDateList1.indexOf(selectedModel));

        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCountry = getArguments().getString(SELECTED_COUNTRY);
        }
        mCountries = getActivity().getResources().getStringArray(R.array.area_code);
        // If the name appears more than once, the last matching index wins; a null mCountry
        // matches nothing.
        for (int i = 0; i < mCountries.length; i++) {
            if (mCountries[i].equals(mCountry)) {
                mSection = i;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_country, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the adapter, so in a filtered list the position refers to the
        // filtered entry, not to the original array.
        String country = ((SortModel) adapterView.getItemAtPosition(position)).getName();
        mListener.onSelected(country);
    }

    public void setListener(OnAreaCodeListener listener) {
        mListener = listener;
    }

    public interface OnAreaCodeListener {
        void onSelected(String areaCode);
    }
}
