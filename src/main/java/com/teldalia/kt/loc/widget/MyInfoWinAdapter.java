/*
 * AMap info window adapter that replaces the whole marker window with a view holding call, monitor
 * and chat buttons. It forwards each button tap to an optional OptionClickListener. The adapter
 * itself is the click handler for the buttons.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.teldalia.kt.loc.R;

public class MyInfoWinAdapter implements AMap.InfoWindowAdapter,View.OnClickListener{    
    private Context context;
    OptionClickListener optionListener;
    
    public MyInfoWinAdapter(Context context) {
    	this.context = context;
	}
    
    /**
     * Inflates a new view on every call and registers this adapter as the click handler on all
     * three buttons.
     */
    @NonNull
    private View createInfoView() {
        View inforView = LayoutInflater.from(context).inflate(R.layout.layout_amap_option,null);
        LinearLayout callLL = (LinearLayout) inforView.findViewById(R.id.btn_call_ll);
        LinearLayout monitorLL = (LinearLayout) inforView.findViewById(R.id.btn_monitor_ll);
        LinearLayout chatLL = (LinearLayout) inforView.findViewById(R.id.btn_chat_ll);
        callLL.setOnClickListener(this);
        monitorLL.setOnClickListener(this);
        chatLL.setOnClickListener(this);
        return inforView;
    }

    public void setOptionListener(OptionClickListener listener) {
        this.optionListener = listener;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoView();
    }

    /**
     * The map consults this only when getInfoWindow returns null, and getInfoWindow never does.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    
    

	/**
	 * Each id is checked in turn and at most one matches. Taps are dropped silently while no
	 * listener is set.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_call_ll) {
			if (optionListener != null) {
				optionListener.onCallClick();
			}
		}
		if (id == R.id.btn_monitor_ll) {
			if (optionListener != null) {
				optionListener.onMonitorClick();
			}
		}
		if(id == R.id.btn_chat_ll) {
			if (optionListener != null) {
				optionListener.onChatClick();
			}
		}
	}

    public interface OptionClickListener {
        void onCallClick();

        void onMonitorClick();
        
        void onChatClick();
    }


}
