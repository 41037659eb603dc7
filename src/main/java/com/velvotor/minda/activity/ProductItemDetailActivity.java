/*
 * Shows the read-only details of one product passed in as a serialized ItemProduct under the
 * intent extra "product_detail", copying each field into its text view once in onCreate.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.ItemProduct;

public class ProductItemDetailActivity extends BaseActivity {

    private TextView tvName, tvCode, tvUnit, tvCategory,tvPrice,tvQty,tvGroup;
    private ItemProduct itemProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_detail);
        initToolBar(getString(R.string.text_produt_item_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Every text view below is filled from this object, so the launching screen has to put the
        // product under this key.
        itemProduct = (ItemProduct) getIntent().getSerializableExtra("product_detail");

        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvUnit = (TextView) findViewById(R.id.tvUnit);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvGroup = findViewById(R.id.tvGroup);
        tvPrice = findViewById(R.id.tvPrice);
        tvQty = findViewById(R.id.tvQty);

        tvName.setText(itemProduct.getItemName());
        tvCode.setText(itemProduct.getItemCode());
        tvUnit.setText(itemProduct.getItemUnit());
        tvCategory.setText(itemProduct.getItemWheel());
        tvGroup.setText(itemProduct.getItemGroup());
        tvPrice.setText(itemProduct.getItemMrp());
        // Appending an empty string turns the box quantity into a string before it reaches
        // setText.
        tvQty.setText(itemProduct.getItemBoxQty()+"");
    }

    @Override
    public void onClick(View v) {

    }
}
