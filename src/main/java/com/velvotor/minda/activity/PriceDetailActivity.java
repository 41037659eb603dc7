/*
 * Shows the details of one product, read as an ItemProduct from the "price_detail" extra, in
 * read-only text fields.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.ItemProduct;

public class PriceDetailActivity extends BaseActivity{


	private ItemProduct itemProduct;
	private TextView tvName, tvCode, tvUnit, tvCategory, tvGroup, tvPrice, tvQty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privce_detail);
		initToolBar(getString(R.string.text_produt_price_detail));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		itemProduct = (ItemProduct) getIntent().getSerializableExtra("price_detail");

        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvUnit = (TextView) findViewById(R.id.tvUnit);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvGroup = (TextView) findViewById(R.id.tvGroup);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvQty = (TextView) findViewById(R.id.tvQty);
	
        tvName.setText(itemProduct.getItemName());
        tvCode.setText(itemProduct.getItemCode());
        tvUnit.setText(itemProduct.getItemUnit());
        // The category view is filled from getItemWheel.
        tvCategory.setText(itemProduct.getItemWheel());
        tvGroup.setText(itemProduct.getItemGroup());
        // The MRP is shown exactly as the bean holds it, with no number formatting.
        tvPrice.setText(itemProduct.getItemMrp());
        // Appending an empty string makes the argument a String, so setText shows the box quantity
        // as text.
        tvQty.setText(itemProduct.getItemBoxQty()+"");
	}

	@Override
	public void onClick(View v) {
		
	}

}
