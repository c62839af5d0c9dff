/*
 * Binds each MessageRecord to a home-page preview row, showing name, category, price, city/town
 * location, publish date and company qualification. Null price, date or qualification each fall
 * back to placeholder or empty text. Because every branch sets its field explicitly, a recycled
 * row never shows values left over from an earlier record. The label part of the qualification
 * text is greyed with a colour span.
 */
package com.teldevex.android.framework.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseAdapter;
import com.teldevex.android.framework.app.base.BaseViewHolder;
import com.teldevex.android.framework.index.domain.MessageRecord;
import com.galmetra.android.mc.character.StringUtils;

import java.text.SimpleDateFormat;

/**
 * 首页消息预览适配器
 */

public class MessageAdapter extends BaseAdapter<MessageRecord> {
    public MessageAdapter(Context context, @LayoutRes int... layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, int position, MessageRecord item) {
        TextView name = (TextView) viewHolder.getView(R.id.home_message_item_name);
        TextView category = (TextView) viewHolder.getView(R.id.home_message_item_category);
        TextView price = (TextView) viewHolder.getView(R.id.home_message_item_price);
        TextView location = (TextView) viewHolder.getView(R.id.home_message_item_location);
        TextView date = (TextView) viewHolder.getView(R.id.home_message_item_date);
        TextView corpQua = (TextView) viewHolder.getView(R.id.home_message_item_corpQua);

        name.setText(item.getName());
        category.setText(item.getCategory());
        // A null amount shows the yuan sign followed by the "none yet" placeholder. Otherwise the
        // amount's string form is appended after "¥ ".
        if(item.getBiddingAmount() != null){
            price.setText("¥ "+item.getBiddingAmount());
        }else{
            price.setText("¥ 暂无");
        }

        location.setText(item.getCity() + "/" + item.getTowns());
        // A new formatter is made on each bind and prints the publish time as year, month and day
        // joined by hyphens. A null time leaves the field blank.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if(item.getPublishTime() != null){
            String dateStr = sdf.format(item.getPublishTime());
            date.setText(dateStr);
        }else {
            date.setText("");
        }

        //设置企业资质
        if(StringUtils.isNotEmpty(item.getCorpQua())){
            String temp = "企业资质：";
            SpannableString ss = new SpannableString(temp + item.getCorpQua());
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#888888"));
            // Span 0 to 5 covers exactly the five-character label, four characters plus a
            // full-width colon, so only the label turns grey. EXCLUSIVE_INCLUSIVE would let text
            // inserted at index 5 also take the grey.
            ss.setSpan(fcs,0,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            corpQua.setText(ss);
        }else{
            // An empty or missing qualification shows the label plus the "none yet" placeholder.
            // The same 0 to 5 span still greys just the label.
            String temp = "企业资质：暂无";
            SpannableString ss = new SpannableString(temp);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#888888"));
            ss.setSpan(fcs,0,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            corpQua.setText(ss);
        }
    }
}
