/*
 * Offers a searchable multi-choice list of DropDownBean entries and delivers the checked entries
 * to the subclass on OK. Selection state lives in a MultiSelectVehicleSegmentDropDownAdapter
 * seeded with all entries and with the ones already selected. Typing filters that adapter, OK
 * reads getselectedItems from it before dismissing, and notifyData feeds it new entries. Cancel
 * only dismisses, so onOkClick is not called.
 */
package com.velvotor.minda.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.MultiSelectVehicleSegmentDropDownAdapter;
import com.velvotor.minda.bean.DropDownBean;

import java.util.ArrayList;

public abstract class MultiSelectVehicalSegmentDropdownDialog extends Dialog {

	boolean isfirsttime=true;
	private MultiSelectVehicleSegmentDropDownAdapter adapter;
	private ListView listView;
	Button btnOk,btnCancel;

	public MultiSelectVehicalSegmentDropdownDialog(Context context, String Header, ArrayList<DropDownBean> listCustomers, ArrayList<DropDownBean> selectedCustomers
																														  ) {
		super(context, R.style.MyCustomDialog);

		// This must come before setContentView, because Android throws if a feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The keyboard stays closed when the dialog opens, despite the search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dialog_multi_select_layout);

		TextView tvType = (TextView) findViewById(R.id.tvDialogTitle);
		tvType.setText(Header);

		listView = (ListView) findViewById(R.id.lvDialog);
		btnOk=(Button)findViewById(R.id.btnOk);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		adapter = new MultiSelectVehicleSegmentDropDownAdapter(context, listCustomers,selectedCustomers);
		listView.setAdapter(adapter);
		EditText etSearch = (EditText) findViewById(R.id.etSearch);

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start,
									  int lenbefore, int lenafter) {
				System.out.println("Text [" + text + "]");
				// The whole query text is sent to the filter on each change.
				adapter.getFilter().filter(text.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is handed over first, while the dialog is still showing, and only
				// then is the dialog dismissed.
				onOkClick(adapter.getselectedItems());
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();


			}
		});

	}


	public void notifyData(ArrayList<DropDownBean> arrayList){

		// Forwards a new list into the adapter of a dialog that may already be showing.
		if (adapter!=null)
			adapter.notifyDatachange(arrayList);

	}
	public abstract void onOkClick(ArrayList<DropDownBean>  customer);

}
