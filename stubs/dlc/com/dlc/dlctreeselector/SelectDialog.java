/*
 * Stand-in for the maker's tree-selection dialog (com.dlc.dlctreeselector), written from its
 * callers. It shows the data as a grid of options, each labelled by toString(); with treeArray each
 * item is a group whose options are its toChildDlcTree() list. Tapping an option picks or unpicks
 * it (at most `maximum`; with maximum 1 a tap moves the pick; with mutuallyExclusive, picks stay in
 * one group). The confirm button writes the picks back to each DlcTree's chick and hands the picked
 * options to backchickList; the clear button (tvDeleteIsShow) unpicks all and calls clearBackChick.
 * getTitle, getConfirm and getConfirmBottom dress the title and the confirm button; sizes are in dp.
 * Without treeArray, itemTitle labels an option in place of toString(), and itemChick says whether
 * it starts picked in place of DlcTree's chick.
 */
package com.dlc.dlctreeselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dlc.dlctreeselector.model.DlcTree;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class SelectDialog<T> extends DialogFragment {
    private List<T> data;
    private DialogStyle dialogStyle = DialogStyle.BOTTOM;
    private int spanCount = 3;
    private int maximum = Integer.MAX_VALUE;
    private boolean treeArray;
    private boolean mutuallyExclusive;
    private String mutuallyExclusiveToastValue;
    private boolean selectBold;
    private boolean selectCancelable;
    private boolean tvDeleteIsShow;
    private int maxDialogHeight;
    private float maximumHeight;
    private float rvPaddingStart = 15f;
    private float rvPaddingEnd = 15f;
    private float rvPaddingTop = 10f;
    private float itemMarginEnd = 10f;
    private float itemMarginBottom = 10f;
    private float itemPaddingAbout;
    private int rvCornerManager = 5;
    private int pitchOn;
    private int pitchOff;
    private int tvColorOff;
    private Function1<TextView, Unit> getTitle;
    private Function1<TextView, Unit> getConfirm;
    private Function1<TextView, Unit> getConfirmBottom;
    private Function1<ArrayList<T>, Unit> backchickList;
    private Function0<Unit> clearBackChick;
    private Function1<? super T, String> itemTitle;
    private Function1<? super T, Boolean> itemChick;

    /** The options in display order, each with its group (itself when not a tree) and its view. */
    private final List<Object> options = new ArrayList<>();
    private final Map<Object, Object> groupOf = new IdentityHashMap<>();
    private final Map<Object, TextView> viewOf = new IdentityHashMap<>();
    private final List<Object> picked = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        options.clear();
        groupOf.clear();
        viewOf.clear();
        picked.clear();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(15), dp(15), dp(15), dp(5));
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        if (getTitle != null) getTitle.invoke(title);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (tvDeleteIsShow) {
            TextView clear = new TextView(context);
            clear.setText("清空");
            clear.setTextColor(0xFF999999);
            clear.setOnClickListener(v -> {
                for (Object option : new ArrayList<>(picked)) setPicked(option, false);
                writeBack();
                if (clearBackChick != null) clearBackChick.invoke();
                dismiss();
            });
            header.addView(clear);
        }
        root.addView(header);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(rvPaddingStart), dp(rvPaddingTop), dp(rvPaddingEnd), 0);
        if (data != null) {
            if (treeArray) {
                for (T group : data) {
                    TextView groupTitle = new TextView(context);
                    groupTitle.setText(String.valueOf(group));
                    groupTitle.setTextColor(0xFF333333);
                    groupTitle.setPadding(0, dp(5), 0, dp(8));
                    content.addView(groupTitle);
                    Object children = group instanceof DlcTree ? ((DlcTree) group).toChildDlcTree() : null;
                    content.addView(grid(context, children instanceof List ? (List<?>) children : new ArrayList<>(), group));
                }
            } else {
                content.addView(grid(context, data, null));
            }
        }
        final int listCap = maximumHeight > 0 ? dp(maximumHeight)
                : maxDialogHeight > 0 ? Math.max(dp(maxDialogHeight) - dp(130), dp(100))
                : getResources().getDisplayMetrics().heightPixels * 7 / 10;
        ScrollView scroll = new ScrollView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(listCap, MeasureSpec.AT_MOST));
            }
        };
        scroll.addView(content);
        root.addView(scroll);

        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextSize(16);
        confirm.setTextColor(Color.WHITE);
        confirm.setGravity(Gravity.CENTER);
        confirm.setBackground(rounded(0xFF5576FF, 22));
        if (getConfirm != null) getConfirm.invoke(confirm);
        if (getConfirmBottom != null) getConfirmBottom.invoke(confirm);
        confirm.setOnClickListener(v -> {
            writeBack();
            ArrayList<T> result = new ArrayList<>();
            for (Object option : options) {
                if (picked.contains(option)) {
                    @SuppressWarnings("unchecked") T t = (T) option;
                    result.add(t);
                }
            }
            if (backchickList != null) backchickList.invoke(result);
            dismiss();
        });
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        confirmParams.setMargins(dp(15), dp(10), dp(15), dp(15));
        root.addView(confirm, confirmParams);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) return;
        dialog.setCanceledOnTouchOutside(selectCancelable);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (dialogStyle == DialogStyle.SHOW) {
            window.setLayout(getResources().getDisplayMetrics().widthPixels * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private GridLayout grid(Context context, List<?> items, Object group) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.max(spanCount, 1));
        for (Object option : items) {
            options.add(option);
            groupOf.put(option, group == null ? option : group);
            TextView view = new TextView(context);
            view.setText(label(option));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(13);
            view.setPadding(dp(itemPaddingAbout), dp(8), dp(itemPaddingAbout), dp(8));
            view.setOnClickListener(v -> onOptionClick(option));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.setMargins(0, 0, dp(itemMarginEnd), dp(itemMarginBottom));
            grid.addView(view, params);
            viewOf.put(option, view);
            setPicked(option, startsPicked(option));
        }
        return grid;
    }

    @SuppressWarnings("unchecked")
    private String label(Object option) {
        if (itemTitle == null || treeArray) return String.valueOf(option);
        String title = itemTitle.invoke((T) option);
        return title == null ? "" : title;
    }

    @SuppressWarnings("unchecked")
    private boolean startsPicked(Object option) {
        if (itemChick != null && !treeArray) return Boolean.TRUE.equals(itemChick.invoke((T) option));
        return option instanceof DlcTree && ((DlcTree) option).isChick();
    }

    private void onOptionClick(Object option) {
        if (picked.contains(option)) {
            setPicked(option, false);
            return;
        }
        if (mutuallyExclusive && !picked.isEmpty() && groupOf.get(picked.get(0)) != groupOf.get(option)) {
            if (mutuallyExclusiveToastValue != null) {
                Toast.makeText(requireContext(), mutuallyExclusiveToastValue, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (picked.size() >= maximum) {
            if (maximum != 1) {
                Toast.makeText(requireContext(), "最多选择" + maximum + "个", Toast.LENGTH_SHORT).show();
                return;
            }
            setPicked(picked.get(0), false);
        }
        setPicked(option, true);
    }

    private void setPicked(Object option, boolean on) {
        picked.remove(option);
        if (on) picked.add(option);
        TextView view = viewOf.get(option);
        if (view == null) return;
        Context context = view.getContext();
        if (on) {
            if (pitchOn != 0) view.setBackgroundResource(pitchOn);
            else view.setBackground(rounded(0x1A5576FF, rvCornerManager));
            view.setTextColor(0xFF5576FF);
        } else {
            if (pitchOff != 0) view.setBackgroundResource(pitchOff);
            else view.setBackground(rounded(0xFFF5F5F5, rvCornerManager));
            view.setTextColor(tvColorOff != 0 ? ContextCompat.getColor(context, tvColorOff) : 0xFF333333);
        }
        view.setTypeface(on && selectBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // With mutual exclusion, the options of the other groups grey out while a pick exists.
        if (mutuallyExclusive) {
            Object pickedGroup = picked.isEmpty() ? null : groupOf.get(picked.get(0));
            for (Object other : options) {
                viewOf.get(other).setAlpha(pickedGroup == null || groupOf.get(other) == pickedGroup ? 1f : 0.4f);
            }
        }
    }

    private void writeBack() {
        for (Object option : options) {
            if (option instanceof DlcTree) ((DlcTree) option).setChick(picked.contains(option));
        }
    }

    private GradientDrawable rounded(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public List<T> getData() { return data; }

    public void setData(List<T> data) { this.data = data; }

    public DialogStyle getDialogStyle() { return dialogStyle; }

    public void setDialogStyle(DialogStyle dialogStyle) { this.dialogStyle = dialogStyle; }

    public int getSpanCount() { return spanCount; }

    public void setSpanCount(int spanCount) { this.spanCount = spanCount; }

    public int getMaximum() { return maximum; }

    public void setMaximum(int maximum) { this.maximum = maximum; }

    public boolean getTreeArray() { return treeArray; }

    public boolean isTreeArray() { return treeArray; }

    public void setTreeArray(boolean treeArray) { this.treeArray = treeArray; }

    public boolean getMutuallyExclusive() { return mutuallyExclusive; }

    public void setMutuallyExclusive(boolean mutuallyExclusive) { this.mutuallyExclusive = mutuallyExclusive; }

    public String getMutuallyExclusiveToastValue() { return mutuallyExclusiveToastValue; }

    public void setMutuallyExclusiveToastValue(String value) { this.mutuallyExclusiveToastValue = value; }

    public boolean getSelectBold() { return selectBold; }

    public void setSelectBold(boolean selectBold) { this.selectBold = selectBold; }

    public boolean getSelectCancelable() { return selectCancelable; }

    public void setSelectCancelable(boolean selectCancelable) { this.selectCancelable = selectCancelable; }

    public boolean getTvDeleteIsShow() { return tvDeleteIsShow; }

    public void setTvDeleteIsShow(boolean tvDeleteIsShow) { this.tvDeleteIsShow = tvDeleteIsShow; }

    public int getMaxDialogHeight() { return maxDialogHeight; }

    public void setMaxDialogHeight(int maxDialogHeight) { this.maxDialogHeight = maxDialogHeight; }

    public float getMaximumHeight() { return maximumHeight; }

    public void setMaximumHeight(float maximumHeight) { this.maximumHeight = maximumHeight; }

    public float getRvPaddingStart() { return rvPaddingStart; }

    public void setRvPaddingStart(float rvPaddingStart) { this.rvPaddingStart = rvPaddingStart; }

    public float getRvPaddingEnd() { return rvPaddingEnd; }

    public void setRvPaddingEnd(float rvPaddingEnd) { this.rvPaddingEnd = rvPaddingEnd; }

    public float getRvPaddingTop() { return rvPaddingTop; }

    public void setRvPaddingTop(float rvPaddingTop) { this.rvPaddingTop = rvPaddingTop; }

    public float getItemMarginEnd() { return itemMarginEnd; }

    public void setItemMarginEnd(float itemMarginEnd) { this.itemMarginEnd = itemMarginEnd; }

    public float getItemMarginBottom() { return itemMarginBottom; }

    public void setItemMarginBottom(float itemMarginBottom) { this.itemMarginBottom = itemMarginBottom; }

    public float getItemPaddingAbout() { return itemPaddingAbout; }

    public void setItemPaddingAbout(float itemPaddingAbout) { this.itemPaddingAbout = itemPaddingAbout; }

    public int getRvCornerManager() { return rvCornerManager; }

    public void setRvCornerManager(int rvCornerManager) { this.rvCornerManager = rvCornerManager; }

    public int getPitchOn() { return pitchOn; }

    public void setPitchOn(int pitchOn) { this.pitchOn = pitchOn; }

    public void setPitchOff(int pitchOff) { this.pitchOff = pitchOff; }

    public void setTvColorOff(int tvColorOff) { this.tvColorOff = tvColorOff; }

    public Function1<TextView, Unit> getGetTitle() { return getTitle; }

    public void setGetTitle(Function1<TextView, Unit> getTitle) { this.getTitle = getTitle; }

    public Function1<TextView, Unit> getGetConfirm() { return getConfirm; }

    public void setGetConfirm(Function1<TextView, Unit> getConfirm) { this.getConfirm = getConfirm; }

    public Function1<TextView, Unit> getGetConfirmBottom() { return getConfirmBottom; }

    public void setGetConfirmBottom(Function1<TextView, Unit> getConfirmBottom) { this.getConfirmBottom = getConfirmBottom; }

    public Function1<ArrayList<T>, Unit> getBackchickList() { return backchickList; }

    public void setBackchickList(Function1<ArrayList<T>, Unit> backchickList) { this.backchickList = backchickList; }

    public Function1<? super T, String> getItemTitle() { return itemTitle; }

    public void setItemTitle(Function1<? super T, String> itemTitle) { this.itemTitle = itemTitle; }

    public void setItemChick(Function1<? super T, Boolean> itemChick) { this.itemChick = itemChick; }

    public Function0<Unit> getClearBackChick() { return clearBackChick; }

    public void setClearBackChick(Function0<Unit> clearBackChick) { this.clearBackChick = clearBackChick; }
}
