/*
 * Hosts the voucher picker and turns a pick into an activity result. The intent's selected voucher
 * and vendor id go into the picker, and the picker's selection callback sets RESULT_OK with the
 * chosen voucher and closes the screen.
 */
package com.global.foodpanda.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.data.models.PushVoucher;

import unnamed.VoucherPickerDialog;

/**
 * The vouchers a logged-in customer may use at a vendor ("VENDOR_ID"), with the one already chosen
 * ("SELECTED_VOUCHER") checked. A pick is returned as "CLICKED_VOUCHER_CODE".
 */
public class AvailableVouchersActivity extends FoodPandaActivity implements VoucherPickerDialog.VoucherSelectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitleResource(R.string.NEXTGEN_SELECT_VOUCHER);
        if (savedInstanceState == null) {
            PushVoucher selected = getIntent().getParcelableExtra("SELECTED_VOUCHER");
            // If the caller gives no vendor id, the picker receives -1.
            int vendorId = getIntent().getIntExtra("VENDOR_ID", -1);
            showFragment(VoucherPickerDialog.newInstance(selected, vendorId), null, false, R.id.content);
        }
    }

    @Override
    public void onVoucherSelected(PushVoucher selected) {
        // The result holds the whole PushVoucher parcel under the "CLICKED_VOUCHER_CODE" key, not
        // a code string.
        setResult(RESULT_OK, new Intent().putExtra("CLICKED_VOUCHER_CODE", selected));
        finish();
    }
}
