package com.app.suvidhaaapp.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.app.suvidhaaapp.Other.PreferenceHelper;

import java.util.ArrayList;

/**
 * Shared base of the app's screens: preferences, one progress dialog and the spinner adapter.
 * Subclasses bind their views in findViewById() and setListeners() after setContentView.
 */
public class BaseActivity extends AppCompatActivity {
    public PreferenceHelper preferenceHelper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance(this);
    }

    public void findViewById() {
    }

    public void setListeners() {
    }

    protected boolean isValidate() {
        return true;
    }

    /**
     * Requests may overlap: the dialog is shown once and the first reply closes it.
     */
    public void openProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public SpinnerAdapter getSpinnerAdapter(ArrayList<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
