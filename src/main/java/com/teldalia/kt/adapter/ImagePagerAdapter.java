/*
 * Feeds a banner pager with ad images: each page loads the ad's imgUrl through Glide and opens the
 * ad's link when tapped. In infinite mode, which is on by default and restored by every setData,
 * getCount reports a huge page count and toRealPosition folds each pager position back onto the ad
 * list, so the banner scrolls without end. A tap is logged as a BANNER analytics event and then
 * routed by the ad's type to a WeChat mini program, an external viewer chooser, or the in-app
 * WebActivity.
 */
package com.teldalia.kt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.widget.RoundAngleImageView;
import com.teldalia.kt.message.AdvMessage;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.ListUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    private List<AdvMessage> adList;
    private Context context;
    private boolean infinite;
    /**
     * Cached size of adList; it must change together with the list, since toRealPosition divides
     * by it.
     */
    private int realCount;

    public ImagePagerAdapter(Context context2, List<AdvMessage> adList2) {
        this.context = context2;
        this.adList = adList2;
        this.realCount = ListUtils.getSize(adList2);
        this.infinite = true;
    }

    private int toRealPosition(int position) {
        if (this.infinite) {
            // Example: with 3 ads, pager position 7 maps to 7 % 3 = 1, the second ad.
            return position % this.realCount;
        }
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ImageHolder holder;
        // A recycled view carries its ImageHolder as the tag, so findViewById runs only when a
        // page view is first inflated.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.imageview_item, container, false);
            holder.imageView = (RoundAngleImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // The same drawable serves as the placeholder while loading and as the fallback when the
        // load fails.
        Glide.with(this.context).load(this.adList.get(toRealPosition(position)).imgUrl).placeholder(R.drawable.adv1).error(R.drawable.adv1).into(holder.imageView);
        // The listener is replaced on every getView, so a recycled view always opens the ad for
        // its current position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvMessage advMessage = ImagePagerAdapter.this.adList.get(ImagePagerAdapter.this.toRealPosition(position));
                String url = advMessage.link;
                // Ads with an empty link do nothing on tap and send no analytics event.
                if (!TextUtils.isEmpty(url)) {
                    MobclickAgent.onEvent(ImagePagerAdapter.this.context, "BANNER");
                    if ("2".equals(advMessage.type)) {
                        // Type 2 needs both the mini program id and the app id; if either is empty
                        // the link opens in WebActivity instead. The Activity casts here and below
                        // require the adapter's context to be an Activity.
                        if (advMessage == null || TextUtils.isEmpty(advMessage.miniAppOriginalId) || TextUtils.isEmpty(advMessage.appId)) {
                            Intent intent = new Intent((Activity) ImagePagerAdapter.this.context, WebActivity.class);
                            intent.putExtra("title", ImagePagerAdapter.this.context.getString(R.string.adv_title));
                            intent.putExtra("url", url);
                            intent.putExtra("isShare", true);
                            ImagePagerAdapter.this.context.startActivity(intent);
                        } else {
                            IWXAPI api = WXAPIFactory.createWXAPI(ImagePagerAdapter.this.context, advMessage.appId);
                            // Either check counts as WeChat being present; if both fail the link
                            // falls back to WebActivity.
                            if (api.isWXAppInstalled() || AppUtils.isAppInstalled("com.tencent.mm")) {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = advMessage.miniAppOriginalId;
                                // The path is set only when the ad supplies one, leaving the
                                // request's default otherwise.
                                if (!TextUtils.isEmpty(advMessage.miniAppPath)) {
                                    req.path = advMessage.miniAppPath;
                                }
                                req.miniprogramType = 0;
                                api.sendReq(req);
                            } else {
                                Intent webIntent = new Intent((Activity) ImagePagerAdapter.this.context, WebActivity.class);
                                webIntent.putExtra("title", ImagePagerAdapter.this.context.getString(R.string.adv_title));
                                webIntent.putExtra("url", url);
                                webIntent.putExtra("isShare", true);
                                ImagePagerAdapter.this.context.startActivity(webIntent);
                            }
                        }
                    } else if ("3".equals(advMessage.type)) {
                        Intent viewIntent = new Intent();
                        viewIntent.setAction("android.intent.action.VIEW");
                        viewIntent.setData(Uri.parse(url));
                        Intent chooserIntent = Intent.createChooser(viewIntent, ImagePagerAdapter.this.context.getResources().getString(R.string.chooser_title));
                        // The chooser starts only if some app resolves the plain view intent;
                        // otherwise the tap has no visible effect.
                        if (viewIntent.resolveActivity(ImagePagerAdapter.this.context.getPackageManager()) != null) {
                            ImagePagerAdapter.this.context.startActivity(chooserIntent);
                        }
                    } else if (!FunUtils.checkPackage(ImagePagerAdapter.this.context, "com.taobao.taobao") || TextUtils.isEmpty(url) || (!url.contains("detail.tmall.com") && !url.contains("taobao.com"))) {
                        Intent webIntent = new Intent((Activity) ImagePagerAdapter.this.context, WebActivity.class);
                        webIntent.putExtra("title", ImagePagerAdapter.this.context.getString(R.string.adv_title));
                        webIntent.putExtra("url", url);
                        webIntent.putExtra("isShare", true);
                        ImagePagerAdapter.this.context.startActivity(webIntent);
                    } else {
                        Intent taobaoIntent = new Intent();
                        taobaoIntent.setAction("android.intent.action.VIEW");
                        taobaoIntent.setData(Uri.parse(url));
                        Intent taobaoChooserIntent = Intent.createChooser(taobaoIntent, ImagePagerAdapter.this.context.getResources().getString(R.string.chooser_title));
                        if (taobaoIntent.resolveActivity(ImagePagerAdapter.this.context.getPackageManager()) != null) {
                            ImagePagerAdapter.this.context.startActivity(taobaoChooserIntent);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    public boolean isInfinite() {
        return this.infinite;
    }

    /**
     * Returns this so the call can be chained onto the constructor; getCount uses the new value
     * the next time the pager asks.
     */
    public ImagePagerAdapter setInfinite(boolean infinite2) {
        this.infinite = infinite2;
        return this;
    }

    /**
     * An empty list gives a count of 0 even in infinite mode, so getView and toRealPosition are
     * not reached with realCount 0.
     */
    @Override
    public int getCount() {
        // In infinite mode with at least one ad the count is Integer.MAX_VALUE, and toRealPosition
        // wraps every position onto realCount items.
        return this.infinite && this.realCount > 0 ? Integer.MAX_VALUE : ListUtils.getSize(this.adList);
    }

    /**
     * Replaces the list and its cached size together and switches infinite mode back on, undoing
     * any earlier setInfinite(false).
     */
    public void setData(List<AdvMessage> adList2) {
        this.adList = adList2;
        this.realCount = ListUtils.getSize(adList2);
        this.infinite = true;
        notifyDataSetChanged();
    }

    private static class ImageHolder {
        RoundAngleImageView imageView;
    }
}
