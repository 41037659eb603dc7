/*
 * Lets the user either pick an existing vehicle from a list or register a new vehicle number typed
 * into a field. Tapping a row passes its DropDownBean to onItemClick and then dismisses the
 * dialog. The add button checks the typed number against listCustomers; if the number is new, it
 * passes it to onNewRegisterClick and dismisses. Both outcomes reach the subclass only through
 * these two abstract methods.
 */
package com.velvotor.minda.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.DropDownListAdapter;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;

public abstract class VehicleDialog extends Dialog
		implements OnItemClickListener {

	private TextView tvType;
	private Button btnAddNew;
	private EditText etVehicle;
	private DropDownListAdapter adapter;
	private ListView listView;

	public VehicleDialog(Context context, ArrayList<DropDownBean> listCustomers) {
		this(context, listCustomers, "");

	}

	public VehicleDialog(Context context, ArrayList<DropDownBean> listCustomers,
						 String title) {
		super(context, R.style.MyCustomDialog);

		// Requested ahead of setContentView, because Android rejects feature requests once content
		// is present.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(context
				.getResources().getColor(R.color.trans_dark)));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.dialog_select_vehicle);

		tvType = (TextView) findViewById(R.id.tvType);
		btnAddNew = (Button) findViewById(R.id.btnAddNew);
		etVehicle = (EditText) findViewById(R.id.etVehicle);
		if (!TextUtils.isEmpty(title)) {
			tvType.setText(title);
		}

		listView = (ListView) findViewById(R.id.lvSelectCustomer);
		listView.setOnItemClickListener(this);

		adapter = new DropDownListAdapter(context, listCustomers);
		listView.setAdapter(adapter);

		btnAddNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces counts as empty and gets
				// the field error instead.
				if (!Utils.isEmpty(etVehicle.getText().toString().trim())) {
					boolean isvehicleAvailable = false;
					String vehicleNumber = etVehicle.getText().toString().trim();
					for (DropDownBean dropDownBean : listCustomers) {
						// Matching ignores case against each label. For example, typing
						// "mh12ab1234" when "MH12AB1234" is listed shows the already-exists toast
						// and keeps the dialog open.
						if (vehicleNumber.equalsIgnoreCase(dropDownBean.getLabel())) {
							isvehicleAvailable = true;
							break;
						}
					}
					if (isvehicleAvailable) {
						Utils.showToast(context, "Vehicle number already exist.");
						return;
					} else {
						onNewRegisterClick(vehicleNumber);
						dismiss();
					}
				} else {
					etVehicle.setError("Please enter vehicle number.");
					etVehicle.requestFocus();
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unlike the plain dropdowns, a row tap also closes this dialog once the callback returns.
		onItemClick(adapter.getItem(position));
		 dismiss();
	}

	public abstract void onItemClick(DropDownBean customer);

	public abstract void onNewRegisterClick(String vehicleNo);

}
