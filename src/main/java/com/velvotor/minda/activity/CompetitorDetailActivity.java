/*
 * Shows one competitor record read-only. A CompetitorBean taken from the intent extra
 * "visit_detail" fills the text views, its date is parsed with one Utils format and shown in the
 * display format, and Glide loads both proof photos.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvotor.minda.R;
import com.velvotor.minda.bean.CompetitorBean;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CompetitorDetailActivity extends BaseActivity {

    TextView tvCustomerName, tvProductGroup, tvCompetitorName, tvCategory, tvCatInfo, tvDate, tvSubGroup;
    ImageView ivPhotoProof1, ivPhotoProof2;
    private CompetitorBean competitorBean;
    private SimpleDateFormat formatSdf, parseSdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitor_detail_layout);
        initToolBar("Competitor Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvProductGroup = findViewById(R.id.tvProductGroup);
        tvCompetitorName = findViewById(R.id.tvCompetitorName);
        tvCategory = findViewById(R.id.tvCategory);
        tvCatInfo = findViewById(R.id.tvCatInfo);
        tvDate = findViewById(R.id.tvDate);
        tvSubGroup = findViewById(R.id.tvSubGroup);
        ivPhotoProof1 = findViewById(R.id.ivPhotoProof1);
        ivPhotoProof2 = findViewById(R.id.ivPhotoProof2);
        // The caller must put a CompetitorBean under exactly this key, because every following
        // line dereferences it.
        competitorBean = (CompetitorBean) getIntent().getSerializableExtra("visit_detail");
        tvProductGroup.setText(competitorBean.getProduct_group());
        tvCompetitorName.setText(competitorBean.getComp_name());
        tvCategory.setText(competitorBean.getComp_cat());
        tvCatInfo.setText(competitorBean.getCat_info());
        tvSubGroup.setText(competitorBean.getSub_group_code());
        formatSdf = Utils.getUnoDisplayDateFormat();
        parseSdf = Utils.get24OnlyDateFormat();
        // If the date does not parse, tvDate keeps whatever the layout gave it and only a stack
        // trace is printed.
        try {
            Date date = parseSdf.parse(competitorBean.getDate());
            tvDate.setText(formatSdf.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both photos are loaded from whatever the bean holds for them.
        Glide.with(CompetitorDetailActivity.this).load(competitorBean.getPhoto_proof()).into(ivPhotoProof1);
        Glide.with(CompetitorDetailActivity.this).load(competitorBean.getPhoto_proof2()).into(ivPhotoProof2);
    }

    /**
     * Left empty: no click listeners are registered on this screen.
     */
    @Override
    public void onClick(View v) {

    }
}
