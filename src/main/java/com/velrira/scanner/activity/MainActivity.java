/*
 * Scan screen: tapping the scan image starts SimpleScannerActivity with request code 9002, and the
 * barcode string it returns is shown in the code view. onCreate must run before any click or
 * result arrives, because it binds the views they use. The subtitle also has this activity as its
 * click listener, but onClick acts only on the scan image id.
 */
package com.velrira.scanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.scanner.ErrorLogger;
import com.velrira.scanner.R;

public class MainActivity extends com.velrira.scanner.activity.BaseActivity implements android.view.View.OnClickListener {
    private String placeholderCode = "0";
    private String placeholderType = "0";
    private ImageView scanButton;
    private TextView codeView;
    private TextView subtitleView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9002:
                // Only result code 1234 is acted on for request 9002, and any other result code
                // for it is dropped without a message. Other request codes go to the superclass.
                if (resultCode == 1234) {
                    if (data != null) {
                        // getStringExtra returns null when the intent has no "barcode" entry.
                        String barcode = data.getStringExtra("barcode");
                        codeView.setText(barcode);
                    } else {
                        // When no data comes back, the code view is cleared, a long toast tells
                        // the user and the case is reported to ErrorLogger.
                        codeView.setText("");
                        Toast.makeText(this, "No barcode captured", Toast.LENGTH_LONG).show();
                        ErrorLogger.logError("No barcode captured, intent data is null");
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_scan) {
            Intent intent = new Intent(this, SimpleScannerActivity.class);
            startActivityForResult(intent, 9002);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        scanButton = (ImageView) findViewById(R.id.iv_scan);
        subtitleView = (TextView) findViewById(R.id.tv_sub);
        codeView = (TextView) findViewById(R.id.et_qr_code);
        scanButton.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
    }
}
