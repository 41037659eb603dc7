/*
 * Shows one product feedback entry, read as a PfeedbackBean from the "visit_detail" extra: its
 * group, competitor, category and sub-group fields, the date, and two proof photos loaded with
 * Glide.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvotor.minda.R;
import com.velvotor.minda.bean.PfeedbackBean;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PFeedbackDetailActivity extends BaseActivity {

    private PfeedbackBean pfeedbackBean;
    TextView tvDate,tvProductGroup,tvCompetitorName,tvCategory,tvCatInfo,tvSubGroup;
    ImageView ivPhotoProof1,ivPhotoProof2;
    /**
     * Both formats are used only in onCreate: parseSdf reads the stored date-only string and
     * formatSdf turns it into the displayed form.
     */
    private SimpleDateFormat  formatSdf, parseSdf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pfeedback_detail_layout);
        initToolBar("Product Feedback Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvProductGroup=(TextView)findViewById(R.id.tvProductGroup);
        tvCompetitorName=(TextView)findViewById(R.id.tvCompetitorName);
        tvCategory=(TextView)findViewById(R.id.tvCategory);
        tvCatInfo=(TextView)findViewById(R.id.tvCatInfo);
        tvSubGroup=(TextView)findViewById(R.id.tvSubGroup);
        tvDate=(TextView)findViewById(R.id.tvDate);

        ivPhotoProof1=(ImageView)findViewById(R.id.ivPhotoProof1);
        ivPhotoProof2=(ImageView)findViewById(R.id.ivPhotoProof2);

        pfeedbackBean=(PfeedbackBean)getIntent().getSerializableExtra("visit_detail");
        tvProductGroup.setText(pfeedbackBean.getProduct_group());
        tvCompetitorName.setText(pfeedbackBean.getPf_name());
        tvCategory.setText(pfeedbackBean.getPf_cat());
        tvCatInfo.setText(pfeedbackBean.getCat_info());
        tvSubGroup.setText(pfeedbackBean.getSub_group_code());

        formatSdf = Utils.getUnoDisplayDateFormat();
        parseSdf = Utils.get24OnlyDateFormat();
        // If the date string does not match the parse format, the date view is left unset and the
        // rest of the screen still fills in, because the photos load after this block.
        try {
            Date start = parseSdf.parse(pfeedbackBean.getDate());

            tvDate.setText(formatSdf.format(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Glide loads each photo in the background and sets it on the view when ready, so onCreate
        // does not wait for the images.
        Glide.with(this).load(pfeedbackBean.getPhoto_proof()).into(ivPhotoProof1);
        Glide.with(this).load(pfeedbackBean.getPhoto_proof2()).into(ivPhotoProof2);

    }

    @Override
    public void onClick(View v) {

    }
}
