package com.dranelio.views.materialdesign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranelio.R;

/**
 * A dialog with an optional title, content text, custom view or list, and a positive and a
 * negative button. A button tap reaches the Builder's ButtonCallback, then closes the dialog; a
 * list tap reaches the ListCallback and leaves the dialog open.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final Builder builder;
	private final TextView titleView;
	private final TextView contentView;
	private final TextView positiveButton;
	private final TextView negativeButton;
	private View customView;
	private ListView listView;

	MaterialDialog(Builder builder) {
		super(builder.context);
		this.builder = builder;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(builder.context).inflate(R.layout.md_dialog, null);
		titleView = (TextView) root.findViewById(R.id.md_title);
		contentView = (TextView) root.findViewById(R.id.md_content);
		positiveButton = initButton(root, R.id.md_buttonDefaultPositive, builder.positiveText, builder.positiveColorRes);
		negativeButton = initButton(root, R.id.md_buttonDefaultNegative, builder.negativeText, builder.negativeColorRes);
		if (builder.title != null) {
			setTitle(builder.title);
		}
		if (builder.content != null) {
			setContent(builder.content);
		}
		FrameLayout frame = (FrameLayout) root.findViewById(R.id.md_customViewFrame);
		if (builder.customViewRes != 0) {
			customView = LayoutInflater.from(builder.context).inflate(builder.customViewRes, frame, false);
			if (builder.wrapInScrollView) {
				ScrollView scrollView = new ScrollView(builder.context);
				scrollView.addView(customView);
				frame.addView(scrollView);
			} else {
				frame.addView(customView);
			}
		} else if (builder.adapter != null) {
			listView = new ListView(builder.context);
			listView.setAdapter(builder.adapter);
			listView.setOnItemClickListener(this);
			frame.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setCancelable(builder.cancelable);
		setContentView(root);
	}

	private TextView initButton(View root, int id, CharSequence text, int colorRes) {
		TextView button = (TextView) root.findViewById(id);
		if (text != null) {
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			if (colorRes != 0) {
				button.setTextColor(getContext().getResources().getColor(colorRes));
			}
			button.setOnClickListener(this);
		}
		return button;
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setContent(CharSequence content) {
		contentView.setText(content);
		contentView.setVisibility(View.VISIBLE);
	}

	public View getCustomView() {
		return customView;
	}

	public ListView getListView() {
		return listView;
	}

	public View getActionButton(DialogAction which) {
		return which == DialogAction.POSITIVE ? positiveButton : negativeButton;
	}

	@Override
	public void onClick(View view) {
		if (builder.callback != null) {
			if (view == positiveButton) {
				builder.callback.onPositive(this);
			} else {
				builder.callback.onNegative(this);
			}
		}
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (builder.listCallback != null) {
			Object item = builder.adapter.getItem(position);
			builder.listCallback.onSelection(this, view, position,
					item instanceof CharSequence ? (CharSequence) item : null);
		}
	}

	/**
	 * Receives the button taps. Each method does nothing unless overridden.
	 */
	public abstract static class ButtonCallback {

		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}
	}

	/**
	 * Receives the taps on the rows of a list dialog.
	 */
	public interface ListCallback {
		void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
	}

	/**
	 * Collects the parts of a dialog; build() makes it and show() makes and shows it.
	 */
	public static class Builder {

		final Context context;
		CharSequence title;
		CharSequence content;
		int customViewRes;
		boolean wrapInScrollView;
		ListAdapter adapter;
		ListCallback listCallback;
		CharSequence positiveText;
		CharSequence negativeText;
		int positiveColorRes;
		int negativeColorRes;
		boolean cancelable = true;
		ButtonCallback callback;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(int titleRes) {
			this.title = context.getText(titleRes);
			return this;
		}

		public Builder content(int contentRes) {
			return content(context.getText(contentRes));
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder customView(int layoutRes, boolean wrapInScrollView) {
			this.customViewRes = layoutRes;
			this.wrapInScrollView = wrapInScrollView;
			return this;
		}

		public Builder adapter(ListAdapter adapter, ListCallback callback) {
			this.adapter = adapter;
			this.listCallback = callback;
			return this;
		}

		public Builder positiveText(int textRes) {
			this.positiveText = context.getText(textRes);
			return this;
		}

		public Builder negativeText(int textRes) {
			this.negativeText = context.getText(textRes);
			return this;
		}

		public Builder positiveColorRes(int colorRes) {
			this.positiveColorRes = colorRes;
			return this;
		}

		public Builder negativeColorRes(int colorRes) {
			this.negativeColorRes = colorRes;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}

		public MaterialDialog show() {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
