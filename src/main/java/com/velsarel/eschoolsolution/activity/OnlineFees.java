package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velsarel.eschoolsolution.R;

/**
 * Parent's online fee payment: the school's payment page for this student, through the school's
 * payment provider (SchoolDetails onlinefeesprovider, stored at start-up). Receipts are listed by
 * PaymentReceipt. Back returns to the parent's main page.
 */
public class OnlineFees extends WebViewCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Pay_Fees_Online);
    }

    @Override
    protected String pageUrl() {
        return "https://eschoolweb.in/parentloginnew/parent3/paymodel_app.php?org_id=" + schoolDetails.getString("orgid", "")
                + "&stud_id=" + userDetails.getString("StudId", "") + "&section_id=" + userDetails.getString("SecId", "")
                + "&provider=" + Uri.encode(schoolDetails.getString("onlinefeesprovider", ""));
    }

    @Override
    protected Intent backIntent() {
        return new Intent(this, StudentActivity.class);
    }
}
