/*
 * Help screen that lists questions and answers in an expandable list backed by
 * FaqExpandableAdapter. It picks question and answer prefixes to match the locale, and it gives
 * every finish() a custom exit animation. highlightText colours each startStr…endStr run of a
 * string.
 */
package com.dranelio.messenger;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.BaseActivity;
import com.dranelio.R;
import com.dranelio.util2.AppUtils;

public class FaqActivity extends BaseActivity {
	
	ExpandableListView listView;
	ExpandableListAdapter adapter;
	private RelativeLayout backLayout;
	String questionPrefix, answerPrefix;
	
	final void highlightText(TextView textView, String text, String startStr,  
			String endStr, int color) {  
		SpannableStringBuilder sb = new SpannableStringBuilder(text);    
		int start = text.indexOf(startStr);  
		int end = text.indexOf(endStr);
		// Each span runs from the start marker up to, but not including, the end marker. Example:
		// for "x[ab]y[cd]" with "[" and "]", the first pair is start 1 and end 4, so "[ab" is
		// coloured. The next search starts at 4 and finds start 6 and end 9. The loop stops when
		// no further start marker is found.
		while (start >= 0) {
		    sb.setSpan(new ForegroundColorSpan(color), start, end,  
		            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		    start = text.indexOf(startStr, end);
		    if (start >= 0) {
		    	end = text.indexOf(endStr, start);
		    }
		}
		// 装载处理过的Span文本
		textView.setText(sb);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.equalizer_bar_fade_in, R.anim.activity_anim_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		
		// Simplified Chinese is checked before Traditional. Any other locale gets the "Q:" and
		// "A:" prefixes.
		if (AppUtils.isSimplifiedChinese()) {
			questionPrefix = "问：";
			answerPrefix = "答：";
		} else if (AppUtils.isTraditionalChinese()) {
			questionPrefix = "問：";
			answerPrefix = "答：";
		} else {
			questionPrefix = "Q:";
			answerPrefix = "A:";
		}
		
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(new FinishClickListener(FaqActivity.this));
		listView = (ExpandableListView) findViewById(R.id.faq_list);
		adapter = new FaqExpandableAdapter(this);
		listView.setAdapter(adapter);
	}
	
}
