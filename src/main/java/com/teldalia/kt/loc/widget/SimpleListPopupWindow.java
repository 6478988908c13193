/*
 * Shows the given strings in a small list popup of 220 by 90 dp; tapping a row passes that string
 * to the OnItemClick listener and then closes the popup.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.SimpleAdapter;
import com.teldalia.kt.utils.Utils;

import java.util.List;

public class SimpleListPopupWindow extends PopupWindow {
    private SimpleAdapter adapter;
    private List<String> items;
    
    public SimpleListPopupWindow(Context context,List<String> items,final OnItemClick listener) {
    	// Any exception while building the window is caught and dropped, so the constructor never
    	// throws.
    	try {
        	this.items = items;
            adapter = new SimpleAdapter(context,this.items);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_simple_list,null);
            ListView list = (ListView) view.findViewById(R.id.simple_list);
            list.setAdapter(adapter);
            setContentView(view);

            setWidth(Utils.dip2px(context, 220));// 下拉窗口宽度
            setHeight(Utils.dip2px(context, 90));// 下拉窗口高度
            
            // Focusable, so the popup takes input focus and the back key closes it as well.
            setFocusable(true);
            // 设置允许在外点击消失
            setOutsideTouchable(true);
             
            this.update(); 

            // 设置下拉窗口背景
            ColorDrawable dw = new ColorDrawable(0);
            // Color value 0 is fully transparent, so only the inflated layout's own background
            // shows.
            setBackgroundDrawable(dw);
            
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                	// Reads from the same list the adapter displays, so position indexes the
                	// tapped string directly.
                	String s = SimpleListPopupWindow.this.items.get(position);
                	listener.onItemClick(s);
                	dismiss();
                }
            });

		} catch (Exception e) {
			
		}       
    }

    public interface OnItemClick {
        void onItemClick(String item);
    }
}
