/*
 * Stand-in for the maker's LicensePlateNumberBottomDialog (com.dlc.dlctreeselector), written from
 * its caller: a bottom dialog where the user types a vehicle plate number. Confirm checks the plate
 * (a province character, a letter, then 5 or 6 letters or digits, or 4 and 挂 for a trailer) and
 * hands it to backString; a wrong plate is refused with a toast.
 */
package com.dlc.dlctreeselector.license;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LicensePlateNumberBottomDialog extends DialogFragment {
    private static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-HJ-NP-Z](?:[A-HJ-NP-Z0-9]{5,6}|[A-HJ-NP-Z0-9]{4}挂)$");

    private Function1<String, Unit> backString;

    public void setBackString(Function1<String, Unit> backString) {
        this.backString = backString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = Math.round(15 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("请输入车牌号");
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        EditText plate = new EditText(context);
        plate.setHint("如：浙A12345");
        plate.setSingleLine(true);
        plate.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(9)});
        root.addView(plate);

        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextSize(16);
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundColor(0xFF5576FF);
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, pad / 2, 0, pad / 2);
        confirm.setOnClickListener(v -> {
            String number = plate.getText().toString().trim().toUpperCase(Locale.ROOT);
            if (!PLATE.matcher(number).matches()) {
                Toast.makeText(context, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (backString != null) backString.invoke(number);
            dismiss();
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = pad;
        root.addView(confirm, params);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) return;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
