package com.example.weiyao.proj_weiyao.utils;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.view.widget.OnWheelChangedListener;
import com.example.weiyao.proj_weiyao.view.widget.OnWheelClickedListener;
import com.example.weiyao.proj_weiyao.view.widget.WheelView;
import com.example.weiyao.proj_weiyao.view.widget.adapters.WheelViewAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog at the bottom of the screen for choosing a date on three wheels (year, month, day),
 * starting at today. The day wheel has as many days as the chosen month. "确定" hands the date,
 * as "yyyy-MM-dd", to DateChooseInterface.getDateTime and closes; "取消" or a tap outside closes.
 */
public class DateChooseWheelViewDialog extends Dialog {
	/** Years offered before and after the current one. */
	private static final int YEARS_AROUND = 10;

	/** Receives the chosen date. */
	public interface DateChooseInterface {
		/**
		 * @param time the date as "yyyy-MM-dd"
		 * @param longTimeChecked always false: this dialog has no "long term" choice
		 */
		void getDateTime(String time, boolean longTimeChecked);
	}

	private final DateChooseInterface dateChooseInterface;
	private final TextView tvTitle;
	private final WheelView wheelYear;
	private final WheelView wheelMonth;
	private final WheelView wheelDay;
	private final NumberWheelAdapter yearAdapter;
	private final NumberWheelAdapter monthAdapter;
	private final NumberWheelAdapter dayAdapter;

	public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface) {
		super(context, R.style.Dialog);
		this.dateChooseInterface = dateChooseInterface;
		setContentView(R.layout.view_date_choose_dialog);
		setCanceledOnTouchOutside(true);
		tvTitle = (TextView) findViewById(R.id.view_date_title);
		wheelYear = (WheelView) findViewById(R.id.view_date_year);
		wheelMonth = (WheelView) findViewById(R.id.view_date_month);
		wheelDay = (WheelView) findViewById(R.id.view_date_day);

		Calendar today = Calendar.getInstance();
		yearAdapter = new NumberWheelAdapter(context, today.get(Calendar.YEAR) - YEARS_AROUND, 2 * YEARS_AROUND + 1, "%d年");
		monthAdapter = new NumberWheelAdapter(context, 1, 12, "%02d月");
		dayAdapter = new NumberWheelAdapter(context, 1, today.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日");
		wheelYear.setViewAdapter(yearAdapter);
		wheelMonth.setViewAdapter(monthAdapter);
		wheelDay.setViewAdapter(dayAdapter);
		wheelYear.setCurrentItem(YEARS_AROUND);
		wheelMonth.setCurrentItem(today.get(Calendar.MONTH));
		wheelDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wheelYear.addChangingListener(monthChanged);
		wheelMonth.addChangingListener(monthChanged);
		// a tapped item scrolls into the middle
		OnWheelClickedListener itemClicked = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		wheelYear.addClickingListener(itemClicked);
		wheelMonth.addClickingListener(itemClicked);
		wheelDay.addClickingListener(itemClicked);

		findViewById(R.id.view_date_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DateChooseWheelViewDialog.this.dateChooseInterface != null) {
					DateChooseWheelViewDialog.this.dateChooseInterface.getDateTime(getDate(), false);
				}
				dismiss();
			}
		});
		findViewById(R.id.view_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Sets the title shown between the cancel and confirm buttons.
	 */
	public void setDateDialogTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * Shows the dialog across the bottom of the screen.
	 */
	public void showDateChooseDialog() {
		show();
		Window window = getWindow();
		if (window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		}
	}

	/** Gives the day wheel the number of days of the chosen year and month. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yearAdapter.getValue(wheelYear.getCurrentItem()), monthAdapter.getValue(wheelMonth.getCurrentItem()) - 1, 1);
		dayAdapter.setCount(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The chosen date as "yyyy-MM-dd". */
	private String getDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", yearAdapter.getValue(wheelYear.getCurrentItem()),
				monthAdapter.getValue(wheelMonth.getCurrentItem()), dayAdapter.getValue(wheelDay.getCurrentItem()));
	}

	/**
	 * Wheel adapter of count numbers from first on, each shown with a format such as "%02d月".
	 */
	private static class NumberWheelAdapter implements WheelViewAdapter {
		private final Context context;
		private final int first;
		private int count;
		private final String format;
		private final DataSetObservable observable = new DataSetObservable();

		NumberWheelAdapter(Context context, int first, int count, String format) {
			this.context = context;
			this.first = first;
			this.count = count;
			this.format = format;
		}

		int getValue(int index) {
			return first + index;
		}

		void setCount(int count) {
			if (this.count != count) {
				this.count = count;
				observable.notifyChanged();
			}
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView textView = textView(convertView);
			textView.setText(String.format(Locale.US, format, getValue(index)));
			return textView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView textView = textView(convertView);
			textView.setText("");
			return textView;
		}

		private TextView textView(View convertView) {
			if (convertView instanceof TextView) {
				return (TextView) convertView;
			}
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(context.getColor(R.color.black));
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
			textView.setPadding(0, padding, 0, padding);
			return textView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
